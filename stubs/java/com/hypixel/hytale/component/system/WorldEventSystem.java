// Stand-in for the game server's ECS: handles an event that hits no entity.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;

public abstract class WorldEventSystem<E, Ev> implements ISystem<E> {
    private final Class<Ev> eventType;

    protected WorldEventSystem(Class<Ev> eventType) { this.eventType = eventType; }

    public Class<Ev> getEventType() { return eventType; }

    public abstract void handle(Store<E> store, CommandBuffer<E> commandBuffer, Ev event);
}
