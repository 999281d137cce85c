// Stand-in for the game server's world map manager: chunk images asked of the world's map provider, kept until dropped.
package com.hypixel.hytale.server.core.universe.world.worldmap;

import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.chunk.WorldGenWorldMapProvider;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorldMapManager {
    private final World world;
    private final Map<Long, int[]> images = new ConcurrentHashMap<>();

    public WorldMapManager(World world) { this.world = world; }

    public int[] getImage(int chunkX, int chunkZ) {
        return images.computeIfAbsent(ChunkUtil.indexChunk(chunkX, chunkZ), index -> {
            IWorldMap map;
            try {
                map = world.getWorldConfig().getWorldMapProvider().getGenerator(world);
            } catch (WorldMapLoadException e) {
                map = WorldGenWorldMapProvider.MAP;
            }
            return map.generateChunkImage(world, chunkX, chunkZ);
        });
    }

    /** Drops these chunks' images, so they are drawn again when next asked for. */
    public void clearImagesInChunks(LongSet chunkIndexes) { chunkIndexes.forEach(images::remove); }
}
