// Stand-in for the game server's chunk store of a world: 32x32x32 block sections, each an entity, and block entities beside them.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.ComponentRegistryProxy;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.modules.block.BlockModule;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockComponentSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.ChunkSection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChunkStore {
    public static ComponentRegistryProxy<ChunkStore> REGISTRY = new ComponentRegistryProxy<>();

    private final World world;
    private final Store<ChunkStore> store;
    private final Map<String, Ref<ChunkStore>> sections = new ConcurrentHashMap<>();

    public ChunkStore(World world) {
        this.world = world;
        this.store = new Store<>(this, REGISTRY);
    }

    public World getWorld() { return world; }

    public Store<ChunkStore> getStore() { return store; }

    public Ref<ChunkStore> getChunkSectionReferenceAtBlock(int x, int y, int z) { return sections.get(key(x, y, z)); }

    /** Places a block and, when holder is not null, its block entity; runs on the world's thread. */
    public void placeBlock(int x, int y, int z, String blockId, int rotation, Holder<ChunkStore> holder) {
        Ref<ChunkStore> sectionRef = sections.computeIfAbsent(key(x, y, z), k -> {
            Holder<ChunkStore> section = new Holder<>();
            section.addComponent(ChunkSection.getComponentType(), new ChunkSection(x >> ChunkUtil.BITS, y >> ChunkUtil.BITS, z >> ChunkUtil.BITS));
            section.addComponent(BlockSection.getComponentType(), new BlockSection());
            section.addComponent(BlockComponentSection.getComponentType(), new BlockComponentSection());
            return store.addEntity(section);
        });
        int index = ChunkUtil.indexBlock(x, y, z);
        store.getComponent(sectionRef, BlockSection.getComponentType()).setBlock(index, blockId, rotation);
        if (holder == null) return;
        holder.addComponent(BlockModule.BlockStateInfo.getComponentType(), new BlockModule.BlockStateInfo(index, sectionRef));
        Ref<ChunkStore> blockRef = store.addEntity(holder);
        store.getComponent(sectionRef, BlockComponentSection.getComponentType()).putBlockReference(index, blockRef);
    }

    /** Whether a block entity's block is marked ticking, which entity ticking systems of the chunk store need. */
    public boolean isTickingBlock(Ref<ChunkStore> ref) {
        BlockModule.BlockStateInfo info = store.getComponent(ref, BlockModule.BlockStateInfo.getComponentType());
        return info != null && store.getComponent(info.getSectionRef(), BlockSection.getComponentType()).isTicking(info.getIndex());
    }

    private static String key(int x, int y, int z) {
        return (x >> ChunkUtil.BITS) + "," + (y >> ChunkUtil.BITS) + "," + (z >> ChunkUtil.BITS);
    }
}
