// Stand-in for the game server's ECS: handles an event that hits an entity matching its query.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;

public abstract class EntityEventSystem<E, Ev> implements ISystem<E> {
    private final Class<Ev> eventType;

    protected EntityEventSystem(Class<Ev> eventType) { this.eventType = eventType; }

    public Class<Ev> getEventType() { return eventType; }

    public abstract void handle(int index, ArchetypeChunk<E> archetypeChunk, Store<E> store, CommandBuffer<E> commandBuffer, Ev event);

    public abstract Query<E> getQuery();
}
