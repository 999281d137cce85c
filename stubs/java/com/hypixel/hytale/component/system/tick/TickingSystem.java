// Stand-in for the game server's ECS: runs once a tick for each store of its kind.
package com.hypixel.hytale.component.system.tick;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.ISystem;

public abstract class TickingSystem<E> implements ISystem<E> {
    public abstract void tick(float dt, int systemIndex, Store<E> store);
}
