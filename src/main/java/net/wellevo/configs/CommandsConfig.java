/*
 * Holds the settings for the send and teleport-ask commands and the codec that persists them under
 * fixed keys. Fields start at their initializers and decoded keys overwrite them one by one.
 * Unlike the other configs, this class implements its world check inline instead of delegating to
 * WorldUtils.
 */
package net.wellevo.configs;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import java.util.Arrays;

public class CommandsConfig {
    /**
     * Key names use their own spelling, such as EnableTP_Ask, and must stay as written to match
     * stored data. All three delays are stored as whole seconds in int fields.
     */
    public static final BuilderCodec<CommandsConfig> CODEC = BuilderCodec.builder(CommandsConfig.class, CommandsConfig::new)
            .append(new KeyedCodec<>("EnableSendCommand", Codec.BOOLEAN),
                    (config, enable) -> config.enable_send_command = enable, config -> config.enable_send_command)
            .add()
            .append(new KeyedCodec<>("EnableTP_Ask", Codec.BOOLEAN),
                    (config, enable) -> config.enable_tp_ask = enable, config -> config.enable_tp_ask)
            .add()
            .append(new KeyedCodec<>("EnableTP_AskHere", Codec.BOOLEAN),
                    (config, enable) -> config.enable_tp_ask_here = enable, config -> config.enable_tp_ask_here)
            .add()
            .append(new KeyedCodec<>("TeleportAllowedWorlds", Codec.STRING_ARRAY),
                    (config, arr) -> config.tp_allowed_worlds = arr, config -> config.tp_allowed_worlds)
            .add()
            .append(new KeyedCodec<>("TeleportDisallowedWorlds", Codec.STRING_ARRAY),
                    (config, arr) -> config.tp_disallowed_worlds = arr, config -> config.tp_disallowed_worlds)
            .add()
            .append(new KeyedCodec<>("SecondsDelayBetweenTeleportAsks", Codec.INTEGER),
                    (config, time) -> config.teleport_asks_delay = time, config -> config.teleport_asks_delay)
            .add()
            .append(new KeyedCodec<>("SecondsDelayBetweenTeleportAsksTps", Codec.INTEGER),
                    (config, time) -> config.teleport_asks_tp_delay = time, config -> config.teleport_asks_tp_delay)
            .add()
            .append(new KeyedCodec<>("SecondsBeforeTeleportTimeout", Codec.INTEGER),
                    (config, time) -> config.teleport_timeout_seconds = time, config -> config.teleport_timeout_seconds)
            .add()
            .build();
    /**
     * All three command toggles default to false, so these commands stay off until a stored config
     * enables them.
     */
    public boolean enable_send_command = false;
    public boolean enable_tp_ask = false;
    public boolean enable_tp_ask_here = false;
    public String[] tp_allowed_worlds = new String[]{"default", "flat_world"};
    public String[] tp_disallowed_worlds = new String[]{};
    /**
     * The two delays and the timeout are independent values. Nothing here requires the timeout to
     * exceed either delay.
     */
    public int teleport_asks_delay = 10;
    public int teleport_asks_tp_delay = 10;
    public int teleport_timeout_seconds = 20;
    /**
     * The allow list takes full precedence. When it is non-empty, only listed worlds pass and the
     * deny list is ignored, so with the defaults "default" passes and "nether" fails. The deny
     * list is consulted only when the allow list is empty. When both lists are empty, every world
     * passes.
     */
    public boolean isTP_WorldAllowed(String worldName) {
        if(tp_allowed_worlds.length > 0) {
            // Arrays.asList uses equals for contains, so matching is exact and case-sensitive. A
            // null name matches only if the array itself holds a null.
            return Arrays.asList(tp_allowed_worlds).contains(worldName);
        } else if(tp_disallowed_worlds.length > 0) {
            return !Arrays.asList(tp_disallowed_worlds).contains(worldName);
        }
        // This is reached only when both arrays have length zero.
        return true;
    }

}
