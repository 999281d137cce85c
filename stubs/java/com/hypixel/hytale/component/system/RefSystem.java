// Stand-in for the game server's ECS: told when an entity matching its query is added to or removed from a store.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;

public abstract class RefSystem<E> implements ISystem<E> {
    public abstract void onEntityAdded(Ref<E> ref, Store<E> store, CommandBuffer<E> commandBuffer);

    public abstract void onEntityRemove(Ref<E> ref, Store<E> store, CommandBuffer<E> commandBuffer);

    public abstract Query<E> getQuery();
}
