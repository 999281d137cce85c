/*
 * Moves the stack in slotA of the first container into the other container through
 * moveItemStackFromSlot, and returns the move transaction's string form.
 */
package net.wellevo.utils;

import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackTransaction;
import com.hypixel.hytale.server.core.inventory.transaction.MoveTransaction;

public class P_InventoryUtils {

    public static String  swapItems(ItemContainer selfIC, short slotA, ItemContainer otherIC, short slotB, short length) {
        MoveTransaction<ItemStackTransaction> tr = selfIC.moveItemStackFromSlot(slotA, otherIC);
        return tr.toString();
    }

}
