/*
 * Resolves block positions in a world's chunk store, mapping any filler cell of a multi-cell block
 * back to its base cell. getBaseBlock reads the section's filler value and subtracts the unpacked
 * offsets from the queried coordinates. getBlockRef builds on it to fetch the component reference
 * stored for that base block, and setTicking walks the same offset before changing the ticking
 * flag. The rotation helpers forward coordinates to the block section unchanged.
 */
package net.wellevo.utils;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.protocol.BlockPosition;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockComponentSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.util.FillerBlockUtil;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joml.Vector3i;

public class BlockUtils {

    /**
     * The vector's x, y and z are passed straight through as the local coordinates of the overload
     * below.
     */
    public static int getRotationIndex(@Nonnull BlockSection blocks, Vector3i pos) {
        return getRotationIndex(blocks, pos.x, pos.y, pos.z);
    }

    public static int getRotationIndex(@Nonnull BlockSection blocks, int localX, int localY, int localZ) {
        return blocks.getRotationIndex(localX, localY, localZ);
    }

    /**
     * Returns null when getBaseBlock returns null, when the base block's section is missing, or
     * when that section has no BlockComponentSection. Otherwise the reference is indexed by the
     * base position, not the queried one.
     */
    @Nullable
    public static Ref<ChunkStore> getBlockRef(World world, int x, int y, int z) {
        ChunkStore chunkStore = world.getChunkStore();
        BlockPosition baseBlock = getBaseBlock(world, x, y, z);
        if (baseBlock == null) {
            return null;
        } else {
            // The section is looked up again from the base coordinates because the base block can
            // sit in a different section than the queried cell.
            Ref<ChunkStore> sectionRef = chunkStore.getChunkSectionReferenceAtBlock(baseBlock.x, baseBlock.y, baseBlock.z);
            if (sectionRef == null) {
                return null;
            } else {
                BlockComponentSection blockComponentSection = chunkStore.getStore().getComponent(sectionRef, BlockComponentSection.getComponentType());
                if (blockComponentSection == null) {
                    return null;
                } else {
                    return blockComponentSection.getBlockReference(ChunkUtil.indexBlock(baseBlock.x, baseBlock.y, baseBlock.z));
                }
            }
        }
    }

    @Nullable
    public static BlockPosition getBaseBlock(World world, int x, int y, int z) {
        ChunkStore chunkStore = world.getChunkStore();
        Ref<ChunkStore> sectionReference = chunkStore.getChunkSectionReferenceAtBlock(x, y, z);
        if (sectionReference != null && sectionReference.isValid()) {
            BlockSection section = chunkStore.getStore().getComponent(sectionReference, BlockSection.getComponentType());

            if(section == null) return null;

            // A filler of zero marks the base cell itself. Any other value packs the offset from
            // the base, e.g. a cell at (10, 65, 4) with unpacked offsets (1, 1, 0) resolves to
            // base (9, 64, 4).
            int filler = section.getFiller(x, y, z);
            if (filler == 0) {
                return new BlockPosition(x, y, z);
            } else {
                return new BlockPosition(
                    x - FillerBlockUtil.unpackX(filler),
                    y - FillerBlockUtil.unpackY(filler),
                    z - FillerBlockUtil.unpackZ(filler)
                );
            }
        } else {
            // A missing or invalid section yields null, so callers must handle an absent position.
            return null;
        }
    }

    /**
     * Does nothing when the section is missing or invalid. For a filler cell it subtracts the
     * offsets and recurses with the base coordinates.
     */
    public static void setTicking(World world, int x, int y, int z, boolean value) {
        ChunkStore chunkStore = world.getChunkStore();
        Ref<ChunkStore> sectionReference = chunkStore.getChunkSectionReferenceAtBlock(x, y, z);
        if (sectionReference != null && sectionReference.isValid()) {
            BlockSection section = chunkStore.getStore().getComponent(sectionReference, BlockSection.getComponentType());

            if(section == null) return;

            int filler = section.getFiller(x, y, z);
            if (filler == 0) {
                section.setTicking(x, y, z, value);
            } else {
                x -= FillerBlockUtil.unpackX(filler);
                y -= FillerBlockUtil.unpackY(filler);
                z -= FillerBlockUtil.unpackZ(filler);

                // The base block may lie in another section, so it is looked up again.
                setTicking(world, x, y, z, value);
            }
        }
    }

}
