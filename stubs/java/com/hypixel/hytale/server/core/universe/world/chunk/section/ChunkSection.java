// Stand-in for the game server's chunk section: its position in section coordinates.
package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class ChunkSection implements Component<ChunkStore> {
    private static final ComponentType<ChunkStore, ChunkSection> TYPE = new ComponentType<>(ChunkSection.class, "ChunkSection", null);

    private final int x;
    private final int y;
    private final int z;

    public ChunkSection(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static ComponentType<ChunkStore, ChunkSection> getComponentType() { return TYPE; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }
}
