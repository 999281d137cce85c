/*
 * Checks each block break made by an entity that has a PlayerRef, and cancels it when ClaimHelper
 * refuses the break permission at the target block. The block id is lower-cased once. It is then
 * compared by substring against each configured ignore entry, which is also lower-cased. Any match
 * returns before the claim check runs. The system supplies RootDependency.firstSet() as its
 * dependencies.
 */
package net.wellevo.systems.claims.event;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Locale;
import java.util.Set;

import net.wellevo.Main;
import net.wellevo.utils.claims.ClaimHelper;
import net.wellevo.utils.claims.ClaimPerms;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Cancels a player's block break that the player's role in the claim forbids. Blocks on the ignore
 * list can always be broken.
 */
public class BlockBreak extends EntityEventSystem<EntityStore, BreakBlockEvent> {

    public BlockBreak() {
        super(BreakBlockEvent.class);
    }

    @Override
    public void handle(int idx, @NonNullDecl ArchetypeChunk<EntityStore> archetypeChunk, @NonNullDecl Store<EntityStore> store, @NonNullDecl CommandBuffer<EntityStore> commandBuffer, @NonNullDecl BreakBlockEvent event) {
        String block_name = event.getBlockType().getId().toLowerCase(Locale.ROOT);
        for (String ignore_block : Main.getClaimsConfig().get().blocksThatIgnoreInteractRestrictions) {
            // This is a substring test, so one entry exempts every id containing it. For example,
            // an entry "chest" exempts "furniture_chest".
            if (block_name.contains(ignore_block.toLowerCase(Locale.ROOT))) {
                return;
            }
        }
        // canDoAction receives the lower-cased id. This handler only ever sets cancelled to true,
        // so a break that was already cancelled elsewhere is never allowed again here.
        if (!ClaimHelper.canDoAction(store, archetypeChunk.getReferenceTo(idx), block_name, event.getTargetBlock(), ClaimPerms.BREAK_BLOCK)) {
            event.setCancelled(true);
        }
    }

    @NullableDecl
    @Override
    public Query<EntityStore> getQuery() {
        // Only entities carrying PlayerRef reach handle, so breaks by other entities are not
        // checked by this system.
        return PlayerRef.getComponentType();
    }

    @NonNullDecl
    @Override
    public Set<Dependency<EntityStore>> getDependencies() {
        return RootDependency.firstSet();
    }

}
