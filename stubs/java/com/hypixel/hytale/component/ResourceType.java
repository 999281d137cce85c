// Stand-in for the game server's ECS: the key of a store resource, with how to make it.
package com.hypixel.hytale.component;

import java.util.function.Supplier;

public class ResourceType<E, R extends Resource<E>> {
    private final Supplier<R> constructor;

    public ResourceType(Supplier<R> constructor) { this.constructor = constructor; }

    R newInstance() { return constructor.get(); }
}
