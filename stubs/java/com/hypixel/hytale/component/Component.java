// Stand-in for the game server's ECS: marks a class whose instances an entity can carry.
package com.hypixel.hytale.component;

public interface Component<E> {
}
