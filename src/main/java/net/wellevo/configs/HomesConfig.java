/*
 * Holds the player-home settings, the per-player home cap, the teleport delay and the world allow
 * and deny lists, together with the codec that maps them to stored keys. Fields start at their
 * initializers and are overwritten per decoded key. World membership is delegated to WorldUtils
 * with both arrays.
 */
package net.wellevo.configs;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import net.wellevo.utils.WorldUtils;

public class HomesConfig {
    public static final BuilderCodec<HomesConfig> CODEC = BuilderCodec.builder(HomesConfig.class, HomesConfig::new)
            .append(new KeyedCodec<>("MaxHomesPerPlayer", Codec.INTEGER),
                    (config, max) -> config.max_homes = max, config -> config.max_homes)
            .add()
            .append(new KeyedCodec<>("SecondsDelayBetweenTeleports", Codec.INTEGER),
                    (config, delay) -> config.teleport_delay = delay, config -> config.teleport_delay)
            .add()
            .append(new KeyedCodec<>("AllowedHomeWorlds", Codec.STRING_ARRAY),
                    (config, arr) -> config.allowed_worlds = arr, config -> config.allowed_worlds)
            .add()
            .append(new KeyedCodec<>("DisallowedHomeWorlds", Codec.STRING_ARRAY),
                    (config, arr) -> config.disallowed_worlds = arr, config -> config.disallowed_worlds)
            .add()
            .build();
    /**
     * The home cap and the delay, in seconds as the stored key SecondsDelayBetweenTeleports names
     * it, are stored as given. No bounds are checked in this class.
     */
    public int max_homes = 3;
    public int teleport_delay = 10;
    public String[] allowed_worlds = new String[]{"default", "flat_world"};
    public String[] disallowed_worlds = new String[]{};
    public boolean isWorldAllowed(String worldName) { return WorldUtils.isWorldAllowed(worldName, allowed_worlds, disallowed_worlds); }
}
