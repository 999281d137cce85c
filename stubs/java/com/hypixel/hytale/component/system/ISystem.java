// Stand-in for the game server's ECS: a system registered on a store kind.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.dependency.Dependency;

import java.util.Set;

public interface ISystem<E> {
    default Set<Dependency<E>> getDependencies() { return Set.of(); }
}
