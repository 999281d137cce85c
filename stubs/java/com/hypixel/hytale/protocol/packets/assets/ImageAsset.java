// Stand-in for the game's protocol: an image asset sent to a player, as row-major ARGB pixels.
package com.hypixel.hytale.protocol.packets.assets;

import com.hypixel.hytale.protocol.Packet;

public record ImageAsset(String name, int width, int height, int[] pixels) implements Packet {
}
