// Stand-in for the game's protocol: something the server sends a player.
package com.hypixel.hytale.protocol;

public interface Packet {
}
