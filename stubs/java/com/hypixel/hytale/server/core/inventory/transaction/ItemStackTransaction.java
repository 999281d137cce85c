// Stand-in for the game server's inventory transactions: whether a stack went in, and what was left.
package com.hypixel.hytale.server.core.inventory.transaction;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public record ItemStackTransaction(boolean succeeded, ItemStack remainder) {
}
