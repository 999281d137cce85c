// Stand-in for the game server's block component section: block index to block entity.
package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlockComponentSection implements Component<ChunkStore> {
    private static final ComponentType<ChunkStore, BlockComponentSection> TYPE = new ComponentType<>(BlockComponentSection.class, "BlockComponentSection", null);

    private final Map<Integer, Ref<ChunkStore>> blocks = new ConcurrentHashMap<>();

    public static ComponentType<ChunkStore, BlockComponentSection> getComponentType() { return TYPE; }

    public Ref<ChunkStore> getBlockReference(int index) { return blocks.get(index); }

    public void putBlockReference(int index, Ref<ChunkStore> ref) { blocks.put(index, ref); }
}
