/*
 * Cancels block placement where claim rules forbid it, checking each world-level PlaceBlockEvent
 * against ClaimHelper with the PLACE_BLOCK permission and no player identity.
 */
package net.wellevo.systems.claims.event;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.system.WorldEventSystem;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Set;

import net.wellevo.utils.claims.ClaimHelper;
import net.wellevo.utils.claims.ClaimPerms;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class BlockPlaceWorld extends WorldEventSystem<EntityStore, PlaceBlockEvent> {

    public BlockPlaceWorld() {
        super(PlaceBlockEvent.class);
    }

    @Override
    public void handle(@NonNullDecl Store<EntityStore> store, @NonNullDecl CommandBuffer<EntityStore> commandBuffer , @NonNullDecl PlaceBlockEvent event) {
        World world = store.getExternalData().getWorld();
        String world_name = world.getName();

        // The id stays empty when nothing is held, so the check still runs, keyed only by world
        // and position. Otherwise it is the block id of the held item.
        String bid = "";
        if (event.getItemInHand() != null) {
            bid = event.getItemInHand().getItem().getBlockId();
        }
        // Unlike the break handler, no ignore list is consulted here, so every placement reaches
        // the claim check.
        if (!ClaimHelper.canDoAction(world_name, bid, event.getTargetBlock(), ClaimPerms.PLACE_BLOCK)) {
            event.setCancelled(true);
        }
    }

    @NonNullDecl
    @Override
    public Set<Dependency<EntityStore>> getDependencies() {
        return RootDependency.firstSet();
    }

}
