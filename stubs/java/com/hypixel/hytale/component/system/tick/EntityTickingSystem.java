// Stand-in for the game server's ECS: runs each tick for every entity matching its query.
package com.hypixel.hytale.component.system.tick;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.ISystem;

public abstract class EntityTickingSystem<E> implements ISystem<E> {
    public abstract void tick(float dt, int index, ArchetypeChunk<E> archetypeChunk, Store<E> store, CommandBuffer<E> commandBuffer);

    public abstract Query<E> getQuery();
}
