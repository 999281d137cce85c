// Stand-in for the game server's world map generator: draws one chunk's map image.
package com.hypixel.hytale.server.core.universe.world.worldmap;

import com.hypixel.hytale.server.core.universe.world.World;

public interface IWorldMap {
    /** One pixel a block: a chunk is this many pixels on a side. */
    int IMAGE_SIZE = 32;

    /** The chunk's image, IMAGE_SIZE x IMAGE_SIZE ARGB pixels, row-major (z down, x across). */
    int[] generateChunkImage(World world, int chunkX, int chunkZ);
}
