// Stand-in for the game's instance removal: remove the instance once no player is in it.
package com.hypixel.hytale.builtin.instances.removal;

import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;

public class WorldEmptyCondition implements RemovalCondition {
    public static final WorldEmptyCondition REMOVE_WHEN_EMPTY = new WorldEmptyCondition();

    @Override
    public boolean shouldRemove(World world) {
        var store = world.getEntityStore().getStore();
        return store.getEntities().stream().noneMatch(ref -> store.getComponent(ref, PlayerRef.getComponentType()) != null);
    }
}
