/*
 * Cancels damage to an entity when claim rules deny it, treating player-on-player hits and hits
 * between a player and a non-player separately. Only damage whose source is an entity is
 * considered, and other sources return at once. The check always uses the damaged entity's
 * position floored to a block. The UUID comes from the attacker in the PVP case and from the
 * damaged entity in the PVE case.
 */
package net.wellevo.systems.claims.event;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageEventSystem;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Objects;
import java.util.Set;

import net.wellevo.utils.claims.ClaimHelper;
import net.wellevo.utils.claims.ClaimPerms;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import org.joml.RoundingMode;
import org.joml.Vector3d;
import org.joml.Vector3i;

public class PVP extends DamageEventSystem {

    @Override
    public void handle(int idx, @NonNullDecl ArchetypeChunk<EntityStore> archetypeChunk, @NonNullDecl Store<EntityStore> store, @NonNullDecl CommandBuffer<EntityStore> commandBuffer, @NonNullDecl Damage event) {
        Damage.Source attacker = event.getSource();
        // Damage whose source is not an entity skips every claim check.
        if (!(attacker instanceof Damage.EntitySource)) {
            return;
        }
        Damage.EntitySource attacker_entity = (Damage.EntitySource) attacker;
        Ref<EntityStore> m_ref = archetypeChunk.getReferenceTo(idx);
        // Throws NullPointerException if the damaged entity has no TransformComponent.
        Vector3d pos = Objects.requireNonNull(store.getComponent(m_ref, TransformComponent.getComponentType())).getPosition();
        Player player = store.getComponent(m_ref, Player.getComponentType());
        // This is the attacker's Player component, which is null when the attacker is not a
        // player.
        Player damager = store.getComponent(attacker_entity.getRef(), Player.getComponentType());

        World world = store.getExternalData().getWorld();
        String world_name = world.getName();

        if (player != null && damager != null) {
            // PVP: the attacker's permission decides
            PlayerRef player_ref = store.getComponent(attacker_entity.getRef(), PlayerRef.getComponentType());
            // The position is floored, so 12.8 becomes 12 and -0.5 becomes -1. The block name is
            // empty because no block is involved.
            if (player_ref != null && !ClaimHelper.canDoAction(player_ref.getUuid(),world_name, "", pos.get(RoundingMode.FLOOR, new Vector3i()), ClaimPerms.PVP)) {
                event.setCancelled(true);
            }
        } else if ((player != null) || (damager != null)) {
            // PVE
            PlayerRef player_ref = store.getComponent(m_ref, PlayerRef.getComponentType());
            if (player_ref != null && !ClaimHelper.canDoAction(player_ref.getUuid(),world_name, "", pos.get(RoundingMode.FLOOR, new Vector3i()), ClaimPerms.PVE)) {
                event.setCancelled(true);
            }
        }

    }

    /**
     * The PlayerRef component type is the query for the damaged entities this system is given.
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
