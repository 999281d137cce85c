// Stand-in for the game server's ECS: what a system may reach of its store while it runs.
package com.hypixel.hytale.component;

public class CommandBuffer<E> {
    private final Store<E> store;

    CommandBuffer(Store<E> store) { this.store = store; }

    public E getExternalData() { return store.getExternalData(); }
}
