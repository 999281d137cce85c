// Stand-in for the game's protocol: the page events a binding answers.
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomUIEventBindingType {
    Activating, RightClicking, ValueChanged
}
