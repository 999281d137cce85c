/*
 * Holds the pocket settings, a gameplay config name, a fallback return world, a naming flag, the
 * permitted instance names and the world allow and deny lists, with a codec that maps each to a
 * stored key. Fields start at their initializers and are overwritten per decoded key. World
 * membership is delegated to WorldUtils.
 */
package net.wellevo.configs;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import net.wellevo.utils.WorldUtils;

public class PocketsConfig {
    /**
     * The stored keys are matched literally, including PocketEditModeGampeplayConfig. Changing any
     * key string means existing stored files no longer populate that field. The key
     * PocketEmergencyExitWorld fills pocketEmergencyReturnWorld.
     */
    public static final BuilderCodec<PocketsConfig> CODEC = BuilderCodec.builder(PocketsConfig.class, PocketsConfig::new)
            .append(new KeyedCodec<>("PocketEditModeGampeplayConfig", Codec.STRING),
                    (config, str) -> config.pocketEditModeGameplayConfig = str, config -> config.pocketEditModeGameplayConfig)
            .add()
            .append(new KeyedCodec<>("PocketEmergencyExitWorld", Codec.STRING),
                    (config, str) -> config.pocketEmergencyReturnWorld = str, config -> config.pocketEmergencyReturnWorld)
            .add()
            .append(new KeyedCodec<>("UsePlayerUUID_InPocketName", Codec.BOOLEAN),
                    (config, val) -> config.usePlayerUUID_in_pocket_name = val, config -> config.usePlayerUUID_in_pocket_name)
            .add()
            .append(new KeyedCodec<>("AllowedPocketInstanceNames", Codec.STRING_ARRAY),
                    (config, val) -> config.allowedPocketInstances = val, config -> config.allowedPocketInstances)
            .add()
            .append(new KeyedCodec<>("AllowedPocketEnterWorlds", Codec.STRING_ARRAY),
                    (config, arr) -> config.allowed_worlds = arr, config -> config.allowed_worlds)
            .add()
            .append(new KeyedCodec<>("DisallowedPocketEnterWorlds", Codec.STRING_ARRAY),
                    (config, arr) -> config.disallowed_worlds = arr, config -> config.disallowed_worlds)
            .add()
            .build();
    /**
     * Both strings are plain names held as given. This class does not look them up or validate
     * them.
     */
    public String pocketEditModeGameplayConfig = "PocketEditConfig";
    public String pocketEmergencyReturnWorld = "default";
    public boolean usePlayerUUID_in_pocket_name = false;
    /**
     * Instance names are compared by other code. The decoded array replaces this two-entry default
     * outright rather than adding to it.
     */
    public String[] allowedPocketInstances = new String[]{
            "PocketForest-Editable", "PocketDesert"
    };
    /**
     * Controls where pockets may be entered from, separately from allowedPocketInstances, which
     * lists the pocket instances themselves.
     */
    public String[] allowed_worlds = new String[]{"default", "flat_world"};
    public String[] disallowed_worlds = new String[]{};
    /**
     * Passes the allow and deny arrays in that order. How they combine is decided by WorldUtils,
     * not by this class.
     */
    public boolean isWorldAllowed(String worldName) { return WorldUtils.isWorldAllowed(worldName, allowed_worlds, disallowed_worlds); }
}
