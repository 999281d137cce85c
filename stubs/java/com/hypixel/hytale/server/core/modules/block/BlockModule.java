// Stand-in for the game server's block module: what ties a block entity to its block.
package com.hypixel.hytale.server.core.modules.block;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class BlockModule {
    /** The block's index within its section, and the section's entity. */
    public static class BlockStateInfo implements Component<ChunkStore> {
        private static final ComponentType<ChunkStore, BlockStateInfo> TYPE = new ComponentType<>(BlockStateInfo.class, "BlockStateInfo", null);

        private final int index;
        private final Ref<ChunkStore> sectionRef;

        public BlockStateInfo(int index, Ref<ChunkStore> sectionRef) {
            this.index = index;
            this.sectionRef = sectionRef;
        }

        public static ComponentType<ChunkStore, BlockStateInfo> getComponentType() { return TYPE; }

        public int getIndex() { return index; }

        public Ref<ChunkStore> getSectionRef() { return sectionRef; }
    }
}
