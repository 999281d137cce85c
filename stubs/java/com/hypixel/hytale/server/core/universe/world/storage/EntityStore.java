// Stand-in for the game server's entity store of a world; REGISTRY holds what the plugin registers for entity stores.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.ComponentRegistryProxy;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.World;

public class EntityStore {
    public static ComponentRegistryProxy<EntityStore> REGISTRY = new ComponentRegistryProxy<>();

    private final World world;
    private final Store<EntityStore> store;

    public EntityStore(World world) {
        this.world = world;
        this.store = new Store<>(this, REGISTRY);
    }

    public World getWorld() { return world; }

    public Store<EntityStore> getStore() { return store; }
}
