// Stand-in for the game's protocol: whether a player may dismiss a page.
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomPageLifetime {
    CanDismiss
}
