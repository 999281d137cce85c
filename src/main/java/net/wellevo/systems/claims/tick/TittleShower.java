/*
 * Shows a title to each player who has ClaimData whenever the claim plot they stand in changes.
 * Each tick it takes the player's world and floored block position, asks ClaimHelper for the plot
 * there, and compares that plot's name with ClaimData.last_plot. That field is the only state kept
 * between ticks. On a change it stores the new name and shows either the unclaimed title (blank
 * name) or the plot's name.
 */
package net.wellevo.systems.claims.tick;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.protocol.packets.interface_.EventTitleStyle;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.EventTitleUtil;

import java.awt.Color;
import java.util.Objects;

import net.wellevo.components.ClaimData;
import net.wellevo.utils.claims.ClaimHelper;
import net.wellevo.utils.claims.Plot;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import org.joml.RoundingMode;
import org.joml.Vector3d;
import org.joml.Vector3i;

public class TittleShower extends EntityTickingSystem<EntityStore> {

	public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

	@Override
	public void tick(float dt, int index, @NonNullDecl ArchetypeChunk<EntityStore> archetypeChunk, @NonNullDecl Store<EntityStore> store, @NonNullDecl CommandBuffer<EntityStore> commandBuffer) {
		Ref<EntityStore> ref = archetypeChunk.getReferenceTo(index);
		PlayerRef playerRef = store.getComponent(ref, PlayerRef.getComponentType());
		Player player = store.getComponent(ref, Player.getComponentType());

		// The query only requires PlayerRef and ClaimData, so the Player component can still be
		// missing here.
		if (playerRef == null || player == null)
			return;

		World world = player.getWorld();

		if (world == null)
			return;

		// requireNonNull throws a NullPointerException for an entity without a TransformComponent,
		// because the query does not require one.
		Vector3d pos = Objects.requireNonNull(store.getComponent(ref, TransformComponent.getComponentType())).getPosition();

		String world_name = world.getName();
		// Flooring maps the position to the block that contains it: (-0.5, 64.2, 3.9) becomes (-1,
		// 64, 3), where truncation would give 0 for x.
		Plot plot =  ClaimHelper.getClaimAt(world_name, pos.get(RoundingMode.FLOOR, new Vector3i()));

		// No plot becomes an empty name, so a single equals check below covers both entering and
		// leaving claims.
		String new_plot = plot != null ? plot.plot_name : "";

		ClaimData claimData = store.getComponent(ref, ClaimData.getComponentType());

		// The title fires only on a transition, so standing inside one plot shows it once.
		// last_plot must be non-null or equals throws.
		if (claimData != null && !claimData.last_plot.equals(new_plot)) {
			claimData.last_plot = new_plot;

			// isBlank also routes a plot whose name is only whitespace to the unclaimed title.
			if (new_plot.isBlank())
				EventTitleUtil.showEventTitleToPlayer(playerRef, Message.translation("server.sample_utils.claims.wilderness").color(Color.WHITE), Message.translation("server.sample_utils.claims.not_claimed"), EventTitleStyle.Default, null, 2, 0.5f, 0.5f);
			else
				EventTitleUtil.showEventTitleToPlayer(playerRef, Message.raw(new_plot).color(Color.WHITE), Message.translation("server.sample_utils.claims.claimed"), EventTitleStyle.Default, null, 2, 0.5f, 0.5f);
		}
	}

	@NullableDecl
	@Override
	public Query<EntityStore> getQuery() {
		// Entities need both components to be ticked, so ClaimData is normally present when tick
		// runs.
		return Query.and(PlayerRef.getComponentType(), ClaimData.getComponentType());
	}

}
