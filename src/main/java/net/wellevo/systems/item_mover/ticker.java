/*
 * Moves items between a block that has ItemMoverState and an item container and its neighbour in
 * one direction, on a per-block cooldown. Each tick adds dt to the mover's timer. Once the timer
 * reaches cooldown, it resets, rebuilds the block's world position from its chunk section, and
 * asks ItemMoverState for mode, direction and modifiers. It then passes the neighbour's container
 * and/or processing bench to ItemMoverState.handle.
 */
package net.wellevo.systems.item_mover;

import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.modules.block.BlockModule;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.ChunkSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.wellevo.DataLib;
import net.wellevo.bridges.MachineModifierRecord;
import net.wellevo.components.ItemMoverState;
import net.wellevo.utils.BlockUtils;

import org.joml.Vector3i;

public class ticker extends EntityTickingSystem<ChunkStore> {
	/**
	 * Cached once per system so each tick skips the lookup.
	 */
	private final ComponentType<ChunkStore, BlockModule.BlockStateInfo> blockStateInfoComponentType = BlockModule.BlockStateInfo.getComponentType();
	public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();
	public static final boolean debug_log = false;

	@Override
	public void tick(float dt, int index, @Nonnull ArchetypeChunk<ChunkStore> archetypeChunk, @Nonnull Store<ChunkStore> store, @Nonnull CommandBuffer<ChunkStore> commandBuffer) {

		ItemMoverState itemMover = archetypeChunk.getComponent(index, ItemMoverState.getComponentType());
		ItemContainerBlock selfIC = archetypeChunk.getComponent(index, ItemContainerBlock.getComponentType());

		if (itemMover == null || selfIC == null)
			return;

		// The overshoot is discarded when the timer resets, so the period rounds up to whole
		// ticks. With cooldown 1.0 and dt 0.3, the timer reads 0.3, 0.6, 0.9, 1.2, so the transfer
		// runs on the fourth tick and 0.2 is dropped.
		itemMover.timer += dt;

		if (itemMover.timer < itemMover.cooldown)
			return;

		// The reset comes before the lookups below, so a tick that bails out on a missing section
		// or neighbour still waits a full cooldown before retrying.
		itemMover.timer = 0;

		BlockModule.BlockStateInfo blockStateInfo = archetypeChunk.getComponent(index, blockStateInfoComponentType);

		if (blockStateInfo == null)
			return;

		Ref<ChunkStore> sectionRef = blockStateInfo.getSectionRef();

		if (!sectionRef.isValid())
			return;

		ChunkSection section = store.getComponent(sectionRef, ChunkSection.getComponentType());

		if (section == null)
			return;

		BlockSection blocks = store.getComponent(sectionRef, BlockSection.getComponentType());

		if (blocks == null)
			return;

		// The packed index within the section decodes to local x/y/z. These are then combined with
		// the section's coordinates to give world coordinates.
		int this_idx = blockStateInfo.getIndex();
		int localX = ChunkUtil.xFromIndex(this_idx);
		int localY = ChunkUtil.yFromIndex(this_idx);
		int localZ = ChunkUtil.zFromIndex(this_idx);

		int blockX = ChunkUtil.worldCoordFromLocalCoord(section.getX(), localX);
		int blockY = ChunkUtil.worldCoordFromLocalCoord(section.getY(), localY);
		int blockZ = ChunkUtil.worldCoordFromLocalCoord(section.getZ(), localZ);

		World world = commandBuffer.getExternalData().getWorld();

		// The mode comes from the mover's own container and decides both the direction lookup and
		// whether neighbouring movers are accepted below.
		boolean mode = itemMover.get_mode(selfIC);

		Vector3i global_pos = new Vector3i(blockX, blockY, blockZ);
		Vector3i local_pos = new Vector3i(localX, localY, localZ);

		Vector3i dir = itemMover.get_move_dir(mode, blocks, local_pos);
		// Modifiers are gathered around the mover's own position, before the neighbour is
		// resolved.
		ArrayList<MachineModifierRecord> modifiers = itemMover.get_modifiers(store, world, blocks, global_pos);

		global_pos.add(dir);
		// The neighbour is looked up by world coordinates, so a target in an adjacent section or
		// chunk is still found.
		Ref<ChunkStore> other_ref = BlockUtils.getBlockRef(world, blockX + dir.x, blockY + dir.y, blockZ + dir.z);
		global_pos.sub(dir);

		if (other_ref == null || !other_ref.isValid())
			return;

		ItemMoverState otherBlockMover = store.getComponent(other_ref, ItemMoverState.getComponentType());

		// When mode is false, a neighbour carrying ItemMoverState is skipped entirely, even if it
		// also has a container or bench.
		if (!mode && otherBlockMover != null)
			return;

		ItemContainerBlock otherBlockIC = store.getComponent(other_ref, ItemContainerBlock.getComponentType());

		// The container and bench checks are independent: a neighbour with both gets handle called
		// twice in the same cycle, with the same modifiers.
		if (otherBlockIC != null)
			itemMover.handle(store, world, mode, selfIC, otherBlockIC, modifiers);

		ProcessingBenchBlock otherBlockBench = store.getComponent(other_ref, ProcessingBenchBlock.getComponentType());

		if (otherBlockBench != null)
			itemMover.handle(store, world, mode, selfIC, otherBlockBench, modifiers);
	}

	@Nullable
	@Override
	public Query<ChunkStore> getQuery() {
		// The query comes from DataLib, so the components this system reads depend on how that
		// query is built.
		return DataLib.ItemMoverComponentType;
	}

}
