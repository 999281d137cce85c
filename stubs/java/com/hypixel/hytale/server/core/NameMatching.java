// Stand-in for the game server's player-name matching.
package com.hypixel.hytale.server.core;

public enum NameMatching {
    EXACT
}
