// Stand-in for the game's protocol: how a title shows.
package com.hypixel.hytale.protocol.packets.interface_;

public enum EventTitleStyle {
    Default
}
