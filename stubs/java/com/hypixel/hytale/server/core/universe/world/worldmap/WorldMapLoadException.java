// Stand-in for the game server's world map error: a provider could not make its map.
package com.hypixel.hytale.server.core.universe.world.worldmap;

public class WorldMapLoadException extends Exception {
    public WorldMapLoadException(String message) { super(message); }
}
