// Stand-in for the game server's player entity component: its world and its page manager.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class Player implements Component<EntityStore> {
    private static final ComponentType<EntityStore, Player> TYPE = new ComponentType<>(Player.class, "Player", null);

    private final PlayerRef playerRef;
    private final PageManager pageManager;

    public Player(PlayerRef playerRef) {
        this.playerRef = playerRef;
        this.pageManager = new PageManager(playerRef);
    }

    public static ComponentType<EntityStore, Player> getComponentType() { return TYPE; }

    public World getWorld() {
        Ref<EntityStore> ref = playerRef.getReference();
        return ref == null ? null : ref.getStore().getExternalData().getWorld();
    }

    public PageManager getPageManager() { return pageManager; }
}
