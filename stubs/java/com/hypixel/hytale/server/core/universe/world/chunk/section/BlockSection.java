// Stand-in for the game server's block section: per block its id, rotation index, filler and ticking flag; coordinates are taken modulo 32.
package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BlockSection implements Component<ChunkStore> {
    private static final ComponentType<ChunkStore, BlockSection> TYPE = new ComponentType<>(BlockSection.class, "BlockSection", null);

    private final Map<Integer, String> ids = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> rotations = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> fillers = new ConcurrentHashMap<>();
    private final Set<Integer> ticking = ConcurrentHashMap.newKeySet();

    public static ComponentType<ChunkStore, BlockSection> getComponentType() { return TYPE; }

    public void setBlock(int index, String id, int rotation) {
        ids.put(index, id);
        rotations.put(index, rotation);
    }

    public int getRotationIndex(int x, int y, int z) { return rotations.getOrDefault(ChunkUtil.indexBlock(x, y, z), 0); }

    public int getFiller(int x, int y, int z) { return fillers.getOrDefault(ChunkUtil.indexBlock(x, y, z), 0); }

    public void setTicking(int x, int y, int z, boolean value) {
        if (value) ticking.add(ChunkUtil.indexBlock(x, y, z));
        else ticking.remove(ChunkUtil.indexBlock(x, y, z));
    }

    public boolean isTicking(int index) { return ticking.contains(index); }
}
