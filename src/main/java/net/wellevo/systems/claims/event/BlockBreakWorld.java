/*
 * Cancels block breaking where claim rules forbid it. Each world-level BreakBlockEvent is checked
 * once. Blocks whose lowercased id contains any configured ignore entry pass untouched. Every
 * other break goes to ClaimHelper with the world name, block id, target position and the
 * BREAK_BLOCK permission, and no player identity is supplied.
 */
package net.wellevo.systems.claims.event;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.system.WorldEventSystem;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Locale;
import java.util.Set;

import net.wellevo.Main;
import net.wellevo.utils.claims.ClaimHelper;
import net.wellevo.utils.claims.ClaimPerms;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class BlockBreakWorld extends WorldEventSystem<EntityStore, BreakBlockEvent> {

    public BlockBreakWorld() {
        super(BreakBlockEvent.class);
    }

    @Override
    public void handle(@NonNullDecl Store<EntityStore> store, @NonNullDecl CommandBuffer<EntityStore> commandBuffer , @NonNullDecl BreakBlockEvent event) {
        // Both sides are lowercased with Locale.ROOT, so matching ignores case: an id of
        // Furniture_Chest and an entry of CHEST both become lowercase, the substring test matches,
        // and the method returns early.
        String block_name = event.getBlockType().getId().toLowerCase(Locale.ROOT);
        for (String ignore_block : Main.getClaimsConfig().get().blocksThatIgnoreInteractRestrictions) {
            if (block_name.contains(ignore_block.toLowerCase(Locale.ROOT))) {
                return;
            }
        }
        World world = store.getExternalData().getWorld();
        String world_name = world.getName();

        // A false result cancels the event; a true result leaves the event as it was.
        if (!ClaimHelper.canDoAction(world_name, block_name, event.getTargetBlock(), ClaimPerms.BREAK_BLOCK)) {
            event.setCancelled(true);
        }
    }

    @NonNullDecl
    @Override
    public Set<Dependency<EntityStore>> getDependencies() {
        return RootDependency.firstSet();
    }

}
