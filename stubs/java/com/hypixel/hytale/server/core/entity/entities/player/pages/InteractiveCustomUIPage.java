// Stand-in for the game server's interactive pages: built into commands and bindings, answered with decoded event data.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class InteractiveCustomUIPage<T> {
    protected final PlayerRef playerRef;
    protected final CustomPageLifetime lifetime;
    final BuilderCodec<T> eventDataCodec;
    PageManager manager;

    protected InteractiveCustomUIPage(PlayerRef playerRef, CustomPageLifetime lifetime, BuilderCodec<T> eventDataCodec) {
        this.playerRef = playerRef;
        this.lifetime = lifetime;
        this.eventDataCodec = eventDataCodec;
    }

    public abstract void build(Ref<EntityStore> ref, UICommandBuilder commandBuilder, UIEventBuilder eventBuilder, Store<EntityStore> store);

    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, T data) {}

    protected void close() {
        if (manager != null) manager.close(this);
    }

    /** Nothing new to show. */
    protected void sendUpdate() {}

    protected void sendUpdate(UICommandBuilder commandBuilder, UIEventBuilder eventBuilder, boolean clear) {
        if (manager != null) manager.update(this, commandBuilder, eventBuilder, clear);
    }
}
