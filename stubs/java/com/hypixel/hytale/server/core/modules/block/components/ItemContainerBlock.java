// Stand-in for the game server's container blocks, such as a chest: a block entity holding an item container.
package com.hypixel.hytale.server.core.modules.block.components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class ItemContainerBlock implements Component<ChunkStore> {
    private static final ComponentType<ChunkStore, ItemContainerBlock> TYPE = new ComponentType<>(ItemContainerBlock.class, "ItemContainerBlock", null);

    private final ItemContainer itemContainer;

    public ItemContainerBlock(short capacity) { this.itemContainer = new SimpleItemContainer(capacity); }

    public static ComponentType<ChunkStore, ItemContainerBlock> getComponentType() { return TYPE; }

    public ItemContainer getItemContainer() { return itemContainer; }
}
