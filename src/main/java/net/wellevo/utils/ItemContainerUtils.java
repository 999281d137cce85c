/*
 * Scans item containers slot by slot, from 0 up to capacity, for the first occupied or empty slot.
 * An optional second container acts as a filter, matched by item ID. The slot index is returned as
 * a short, or -1 when nothing fits.
 */
package net.wellevo.utils;

import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;

public class ItemContainerUtils {

    public static short getFirstNonEmptySlot(ItemContainer cont) {
        return getFirstNonEmptySlot(cont, null, false);
    }
    public static short getFirstNonEmptySlot(ItemContainer cont, ItemContainer itemFilters, boolean excludeMode) {
        // -2 marks a null container, kept apart from the -1 for no match. getFirstEmptySlot has no
        // such check.
        if (cont == null) return -2;
        for (short i = 0; i < cont.getCapacity(); i++) {
            ItemStack itemStack = cont.getItemStack(i);
            if (itemStack != null && !itemStack.isEmpty()) {
                if (itemFilters == null) return i;
                if (doesItemMatchFilters(itemStack, itemFilters, excludeMode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static short getFirstEmptySlot(ItemContainer cont) {
        return getFirstEmptySlot(cont, null, false);
    }

    public static short getFirstEmptySlot(ItemContainer cont, ItemContainer itemFilters, boolean excludeMode) {
        for (short i = 0; i < cont.getCapacity(); i++) {
            ItemStack itemStack = cont.getItemStack(i);
            if (itemStack == null || itemStack.isEmpty()) {
                if (itemFilters == null) return i;
                // Stacks reaching this point are null or empty, and doesItemMatchFilters never
                // counts those as a match. So a filter here passes only in exclude mode.
                if (doesItemMatchFilters(itemStack, itemFilters, excludeMode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean doesItemMatchFilters(ItemStack itemStack, ItemContainer itemFilters, boolean excludeMode) {
        boolean match = false;
        for (short j = 0; j < itemFilters.getCapacity(); j++) {
            ItemStack filterStack = itemFilters.getItemStack(j);
            if (filterStack != null && itemStack != null && !itemStack.isEmpty()) {
                match = match || itemStack.getItemId().equals(filterStack.getItemId());
            }
        }
        // Include mode returns whether any filter stack shares the item's ID, and exclude mode the
        // opposite. Null filter slots are skipped.
        return (match && !excludeMode) || (!match && excludeMode);
    }
}
