// Stand-in for the game server's chunk arithmetic: 32-block chunks and sections, blocks indexed within a section.
package com.hypixel.hytale.math.util;

public final class ChunkUtil {
    public static final int BITS = 5;
    public static final int MASK = 31;

    private ChunkUtil() {}

    public static long indexChunk(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    public static int xOfChunkIndex(long index) { return (int) (index >> 32); }

    public static int zOfChunkIndex(long index) { return (int) index; }

    public static int chunkCoordinate(double block) { return (int) Math.floor(block) >> BITS; }

    public static int chunkCoordinate(int block) { return block >> BITS; }

    public static int indexBlock(int x, int y, int z) { return (y & MASK) << 10 | (z & MASK) << 5 | (x & MASK); }

    public static int xFromIndex(int index) { return index & MASK; }

    public static int yFromIndex(int index) { return index >> 10 & MASK; }

    public static int zFromIndex(int index) { return index >> 5 & MASK; }

    public static int worldCoordFromLocalCoord(int sectionCoord, int localCoord) { return sectionCoord << BITS | localCoord; }
}
