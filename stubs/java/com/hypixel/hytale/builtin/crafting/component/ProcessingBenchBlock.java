// Stand-in for the game's processing benches: a block entity with input, fuel and output containers (no crafting).
package com.hypixel.hytale.builtin.crafting.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class ProcessingBenchBlock implements Component<ChunkStore> {
    private static final ComponentType<ChunkStore, ProcessingBenchBlock> TYPE = new ComponentType<>(ProcessingBenchBlock.class, "ProcessingBench", null);

    private final ItemContainer input = new SimpleItemContainer((short) 2);
    private final ItemContainer fuel = new SimpleItemContainer((short) 1);
    private final ItemContainer output = new SimpleItemContainer((short) 2);

    public static ComponentType<ChunkStore, ProcessingBenchBlock> getComponentType() { return TYPE; }

    public ItemContainer getInputContainer() { return input; }

    public ItemContainer getFuelContainer() { return fuel; }

    public ItemContainer getOutputContainer() { return output; }
}
