// Stand-in for the game server's event: a joining player's entity is about to be added to its world.
package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class AddPlayerToWorldEvent {
    private final Holder<EntityStore> holder;

    public AddPlayerToWorldEvent(Holder<EntityStore> holder) { this.holder = holder; }

    public Holder<EntityStore> getHolder() { return holder; }
}
