// Stand-in for the game server's ECS: an entity in a store; invalid once removed.
package com.hypixel.hytale.component;

import java.util.Map;

public class Ref<E> {
    private final Store<E> store;
    final Map<ComponentType<E, ?>, Component<E>> components;
    volatile boolean valid = true;

    Ref(Store<E> store, Map<ComponentType<E, ?>, Component<E>> components) {
        this.store = store;
        this.components = components;
    }

    public Store<E> getStore() { return store; }

    public boolean isValid() { return valid; }
}
