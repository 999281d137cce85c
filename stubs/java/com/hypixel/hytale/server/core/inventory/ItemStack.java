// Stand-in for the game server's item stacks: an item id and a count.
package com.hypixel.hytale.server.core.inventory;

public class ItemStack {
    private final String itemId;
    private final int quantity;

    public ItemStack(String itemId, int quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public String getItemId() { return itemId; }

    public int getQuantity() { return quantity; }

    public boolean isEmpty() { return quantity <= 0; }

    public Item getItem() { return new Item(itemId); }

    @Override
    public String toString() { return itemId + " x" + quantity; }

    /** The stand-in's items are all placeable blocks of the same id. */
    public record Item(String id) {
        public String getBlockId() { return id; }
    }
}
