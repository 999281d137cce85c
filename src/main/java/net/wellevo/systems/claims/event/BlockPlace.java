/*
 * Checks each block placement made by an entity that has a PlayerRef, and cancels it when
 * ClaimHelper refuses the place permission at the target block. The block id is taken from the
 * item in hand. Unlike BlockBreak, it is passed in its original case and no ignore list is
 * consulted.
 */
package net.wellevo.systems.claims.event;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Set;

import net.wellevo.utils.claims.ClaimHelper;
import net.wellevo.utils.claims.ClaimPerms;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Cancels a player's block placement that the player's role in the claim forbids. Like
 * BlockPlaceWorld, placing has no ignore list.
 */
public class BlockPlace extends EntityEventSystem<EntityStore, PlaceBlockEvent> {

    public BlockPlace() {
        super(PlaceBlockEvent.class);
    }

    @Override
    public void handle(int idx, @NonNullDecl ArchetypeChunk<EntityStore> archetypeChunk, @NonNullDecl Store<EntityStore> store, @NonNullDecl CommandBuffer<EntityStore> commandBuffer, @NonNullDecl PlaceBlockEvent event) {
        // When nothing is in hand, the check still runs, with this initial id instead of a block
        // id.
        String bid = "";
        if (event.getItemInHand() != null) {
            bid = event.getItemInHand().getItem().getBlockId();
        }
        // The handler only sets cancelled to true, so a cancellation made elsewhere is never
        // undone here.
        if (!ClaimHelper.canDoAction(store, archetypeChunk.getReferenceTo(idx), bid, event.getTargetBlock(), ClaimPerms.PLACE_BLOCK)) {
            event.setCancelled(true);
        }
    }

    @NullableDecl
    @Override
    public Query<EntityStore> getQuery() {
        // Only entities carrying PlayerRef reach handle.
        return PlayerRef.getComponentType();
    }

    @NonNullDecl
    @Override
    public Set<Dependency<EntityStore>> getDependencies() {
        return RootDependency.firstSet();
    }

}
