// Stand-in for the game server's argument types that the plugin uses.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import com.hypixel.hytale.server.core.NameMatching;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;

public final class ArgTypes {
    private ArgTypes() {}

    public static final ArgumentType<String> STRING = word -> word;
    public static final ArgumentType<Boolean> BOOLEAN = word -> switch (word.toLowerCase()) {
        case "true" -> true;
        case "false" -> false;
        default -> throw new IllegalArgumentException("not true or false: " + word);
    };
    public static final ArgumentType<World> WORLD = word -> found(Universe.get().getWorld(word), "no loaded world " + word);
    public static final ArgumentType<PlayerRef> PLAYER_REF = word -> found(Universe.get().getPlayerByUsername(word, NameMatching.EXACT), "no online player " + word);

    private static <T> T found(T value, String error) {
        if (value == null) throw new IllegalArgumentException(error);
        return value;
    }
}
