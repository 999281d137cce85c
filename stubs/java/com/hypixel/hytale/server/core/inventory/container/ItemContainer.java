// Stand-in for the game server's item containers: slots of stacks, with adding and moving that count for real.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.MoveTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemContainer {
    public static final int MAX_STACK = 100;

    public abstract short getCapacity();

    public abstract ItemStack getItemStack(short slot);

    protected abstract void setItemStack(short slot, ItemStack stack);

    public boolean isEmpty() {
        for (short slot = 0; slot < getCapacity(); slot++) {
            ItemStack stack = getItemStack(slot);
            if (stack != null && !stack.isEmpty()) return false;
        }
        return true;
    }

    /** Adds to stacks of the same item first, then to empty slots; returns what did not fit, or null. */
    public ItemStack addItemStack(ItemStack stack) {
        int left = stack.getQuantity();
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (short slot = 0; slot < getCapacity() && left > 0; slot++) {
                ItemStack present = getItemStack(slot);
                boolean empty = present == null || present.isEmpty();
                if (pass == 0 ? empty || !present.getItemId().equals(stack.getItemId()) : !empty) continue;
                int have = empty ? 0 : present.getQuantity();
                int added = Math.min(left, MAX_STACK - have);
                if (added <= 0) continue;
                setItemStack(slot, new ItemStack(stack.getItemId(), have + added));
                left -= added;
            }
        }
        return left > 0 ? new ItemStack(stack.getItemId(), left) : null;
    }

    /** Moves the stack in slot into the other container, as much as fits. */
    public MoveTransaction<ItemStackTransaction> moveItemStackFromSlot(short slot, ItemContainer to) {
        ItemStack stack = getItemStack(slot);
        if (stack == null || stack.isEmpty()) return new MoveTransaction<>(false, new ItemStackTransaction(false, stack));
        ItemStack remainder = to.addItemStack(stack);
        setItemStack(slot, remainder);
        boolean moved = remainder == null || remainder.getQuantity() < stack.getQuantity();
        return new MoveTransaction<>(moved, new ItemStackTransaction(moved, remainder));
    }

    public List<ItemStack> getStacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (short slot = 0; slot < getCapacity(); slot++) {
            ItemStack stack = getItemStack(slot);
            if (stack != null && !stack.isEmpty()) stacks.add(stack);
        }
        return stacks;
    }
}
