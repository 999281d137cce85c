// Stand-in for the game server's item containers: a fixed number of slots.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public class SimpleItemContainer extends ItemContainer {
    private final ItemStack[] slots;

    public SimpleItemContainer(short capacity) { this.slots = new ItemStack[capacity]; }

    @Override
    public short getCapacity() { return (short) slots.length; }

    @Override
    public ItemStack getItemStack(short slot) { return slots[slot]; }

    @Override
    protected void setItemStack(short slot, ItemStack stack) { slots[slot] = stack; }
}
