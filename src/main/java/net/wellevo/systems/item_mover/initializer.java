/*
 * Reacts whenever a chunk-store entity that holds both the item mover component and block state
 * info is added. It turns the block's section-local index into world coordinates and flags that
 * block as ticking in the store's world. Each lookup step returns silently when the block state,
 * the section reference, or the section component is missing. Removal does nothing here.
 */
package net.wellevo.systems.item_mover;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.RefSystem;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.modules.block.BlockModule;
import com.hypixel.hytale.server.core.universe.world.chunk.section.ChunkSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.wellevo.DataLib;
import net.wellevo.utils.BlockUtils;

/**
 * Marks the block of each item mover added to a world as ticking, so that ticker runs for it.
 */
public class initializer extends RefSystem<ChunkStore> {

	@Override
	public void onEntityAdded(@Nonnull Ref<ChunkStore> ref, @Nonnull Store<ChunkStore> store, @Nonnull CommandBuffer<ChunkStore> commandBuffer) {
		BlockModule.BlockStateInfo blockStateInfo = store.getComponent(ref, BlockModule.BlockStateInfo.getComponentType());

		if (blockStateInfo == null)
			return;

		Ref<ChunkStore> sectionRef = blockStateInfo.getSectionRef();

		// An invalid section reference leaves no section to read a position from.
		if (!sectionRef.isValid())
			return;

		ChunkSection section = store.getComponent(sectionRef, ChunkSection.getComponentType());

		if (section == null)
			return;

		// The world position comes from the section-local index, as in ticker.
		int index = blockStateInfo.getIndex();
		// On each axis, the section's coordinate is combined with the local offset that is decoded
		// from the same index.
		int blockX = ChunkUtil.worldCoordFromLocalCoord(section.getX(), ChunkUtil.xFromIndex(index));
		int blockY = ChunkUtil.worldCoordFromLocalCoord(section.getY(), ChunkUtil.yFromIndex(index));
		int blockZ = ChunkUtil.worldCoordFromLocalCoord(section.getZ(), ChunkUtil.zFromIndex(index));

		// This runs on every addition, so a mover that is added again, for example after its chunk
		// reloads, is flagged again.
		BlockUtils.setTicking(commandBuffer.getExternalData().getWorld(), blockX, blockY, blockZ, true);
	}

	@Override
	public void onEntityRemove(@Nonnull Ref<ChunkStore> ref, @Nonnull Store<ChunkStore> store, @Nonnull CommandBuffer<ChunkStore> commandBuffer) {
	}

	@Nullable
	@Override
	public Query<ChunkStore> getQuery() {
		// The query requires both components, so only item movers that have a block position reach
		// onEntityAdded.
		return Query.and(DataLib.ItemMoverComponentType, BlockModule.BlockStateInfo.getComponentType());
	}

}
