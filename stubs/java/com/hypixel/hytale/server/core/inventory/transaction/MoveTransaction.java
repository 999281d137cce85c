// Stand-in for the game server's inventory transactions: a move from one container to another.
package com.hypixel.hytale.server.core.inventory.transaction;

public record MoveTransaction<T>(boolean succeeded, T addTransaction) {
}
