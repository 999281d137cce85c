// Stand-in for the game server's ECS: the constraint "run first", which registration order already gives.
package com.hypixel.hytale.component.dependency;

import java.util.Set;

public final class RootDependency {
    private RootDependency() {}

    public static <E> Set<Dependency<E>> firstSet() { return Set.of(); }
}
