/*
 * Holds the top-level feature switches for claims, pockets, player homes and extra commands, and
 * the codec that reads and writes them as four boolean keys. Each switch starts false from its
 * initializer and becomes true only when a stored value sets it.
 */
package net.wellevo.configs;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

public class MainConfig {
    /**
     * Each setter assigns the decoded Boolean to a primitive field by unboxing, one key per
     * switch.
     */
    public static final BuilderCodec<MainConfig> CODEC = BuilderCodec.builder(MainConfig.class, MainConfig::new)
            .append(new KeyedCodec<>("EnableClaims", Codec.BOOLEAN),
                    (config, enableClaims) -> config.enable_claims = enableClaims, config -> config.enable_claims)
            .add()
            .append(new KeyedCodec<>("EnablePockets", Codec.BOOLEAN),
                    (config, enablePockets) -> config.enable_pockets = enablePockets, config -> config.enable_pockets)
            .add()
            .append(new KeyedCodec<>("EnablePlayerHomes", Codec.BOOLEAN),
                    (config, enable) -> config.enable_player_homes = enable, config -> config.enable_player_homes)
            .add()
            .append(new KeyedCodec<>("EnableExtraCommands", Codec.BOOLEAN),
                    (config, enable) -> config.enable_extra_commands = enable, config -> config.enable_extra_commands)
            .add()
            .build();

    /**
     * The feature-specific configs are separate classes. These flags only record whether each
     * feature is switched on.
     */
    public boolean enable_claims = false;
    public boolean enable_pockets = false;
    public boolean enable_player_homes = false;
    public boolean enable_extra_commands = false;
}
