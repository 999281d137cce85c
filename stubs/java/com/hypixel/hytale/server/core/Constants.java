// Stand-in for the game server's constants: where the universe is saved, set by the console at start.
package com.hypixel.hytale.server.core;

import java.nio.file.Path;

public final class Constants {
    public static Path UNIVERSE_PATH = Path.of("universe");

    private Constants() {}
}
