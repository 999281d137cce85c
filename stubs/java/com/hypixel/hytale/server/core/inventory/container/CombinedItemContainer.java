// Stand-in for the game server's item containers: several containers' slots one after another.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public class CombinedItemContainer extends ItemContainer {
    private final ItemContainer[] containers;

    public CombinedItemContainer(ItemContainer... containers) { this.containers = containers; }

    @Override
    public short getCapacity() {
        int capacity = 0;
        for (ItemContainer container : containers) capacity += container.getCapacity();
        return (short) capacity;
    }

    @Override
    public ItemStack getItemStack(short slot) {
        for (ItemContainer container : containers) {
            if (slot < container.getCapacity()) return container.getItemStack(slot);
            slot -= container.getCapacity();
        }
        return null;
    }

    @Override
    protected void setItemStack(short slot, ItemStack stack) {
        for (ItemContainer container : containers) {
            if (slot < container.getCapacity()) {
                container.setItemStack(slot, stack);
                return;
            }
            slot -= container.getCapacity();
        }
    }
}
