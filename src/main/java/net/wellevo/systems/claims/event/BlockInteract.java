/*
 * Cancels a player's use of a block when claim rules deny it. For each UseBlockEvent.Pre on an
 * entity, the block id is lowercased and blocks matching a configured ignore entry pass. Keywords
 * in the id then pick which permission applies. The acting entity's Player and PlayerRef
 * components supply the world and UUID, and ClaimHelper decides whether the event is cancelled.
 */
package net.wellevo.systems.claims.event;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Locale;
import java.util.Set;

import net.wellevo.Main;
import net.wellevo.utils.claims.ClaimHelper;
import net.wellevo.utils.claims.ClaimPerms;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public class BlockInteract extends EntityEventSystem<EntityStore, UseBlockEvent.Pre> {

    public BlockInteract() {
        super(UseBlockEvent.Pre.class);
    }

    @Override
    public void handle(int idx, @NonNullDecl ArchetypeChunk<EntityStore> archetypeChunk, @NonNullDecl Store<EntityStore> store, @NonNullDecl CommandBuffer<EntityStore> commandBuffer, @NonNullDecl UseBlockEvent.Pre event) {
        String block_name = event.getBlockType().getId().toLowerCase(Locale.ROOT);
        for (String ignore_block : Main.getClaimsConfig().get().blocksThatIgnoreInteractRestrictions) {
            if (block_name.contains(ignore_block.toLowerCase(Locale.ROOT))) {
                return;
            }
        }
        // This generic permission is the fallback when no keyword below matches. The branches are
        // tested in order and the first hit wins, so an id containing both chest and door gets
        // INTERACT_CHEST.
        String perm = ClaimPerms.INTERACT_BLOCK;
        if (block_name.contains("chest")) {
            perm = ClaimPerms.INTERACT_CHEST;
        } else if (block_name.contains("bench") && !block_name.contains("furniture")) {
            perm = ClaimPerms.INTERACT_BENCH;
        } else if (block_name.contains("door")) {
            perm = ClaimPerms.INTERACT_DOOR;
        } else if (block_name.contains("portal") || block_name.contains("teleporter")) {
            perm = ClaimPerms.INTERACT_PORTAL;
        } else if (block_name.contains("chair") || block_name.contains("stool") || (block_name.contains("bench") && block_name.contains("furniture"))) {
            perm = ClaimPerms.INTERACT_CHAIR;
        }
        Ref<EntityStore> m_ref = archetypeChunk.getReferenceTo(idx);
        Player player = store.getComponent(m_ref, Player.getComponentType());
        // The permission is chosen before this lookup. An entity with no Player component, or with
        // no world, still returns without any check, which leaves the event uncancelled.
        if (player == null) {
            return;
        }
        World world = player.getWorld();
        if (world == null) {
            return;
        }
        PlayerRef player_ref = store.getComponent(m_ref, PlayerRef.getComponentType());
        String world_name = world.getName();

        // Without a PlayerRef no check runs and the use goes ahead.
        if (player_ref != null && !ClaimHelper.canDoAction(player_ref.getUuid(), world_name, block_name, event.getTargetBlock(), perm)) {
            event.setCancelled(true);
        }
    }

    /**
     * Restricts the entities this system handles to the PlayerRef component type.
     */
    @NullableDecl
    @Override
    public Query<EntityStore> getQuery() {
        return PlayerRef.getComponentType();
    }

    @NonNullDecl
    @Override
    public Set<Dependency<EntityStore>> getDependencies() {
        return RootDependency.firstSet();
    }

}
