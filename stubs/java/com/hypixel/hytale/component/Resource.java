// Stand-in for the game server's ECS: marks a class whose one instance a store can carry.
package com.hypixel.hytale.component;

public interface Resource<E> {
}
