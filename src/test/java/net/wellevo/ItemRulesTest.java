/*
 * Unit-tests the static helpers behind the movers without a console: slot searches and filter
 * matching in ItemContainerUtils, and side rotation in WorldHelper. Containers are built directly
 * with a slot count and stacks of three, so each case can be traced slot by slot.
 */
package net.wellevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.universe.world.connectedblocks.ConnectedBlockPatternRule.AdjacentSide;

import net.wellevo.net.darkhax.spellbook.api.util.WorldHelper;
import net.wellevo.utils.ItemContainerUtils;

import org.junit.jupiter.api.Test;

class ItemRulesTest {

    /**
     * Stacks go into slots 0, 1 and onward in the order given, which the slot indexes asserted
     * below rely on.
     */
    static SimpleItemContainer container(int slots, String... items) {
        SimpleItemContainer container = new SimpleItemContainer((short) slots);
        for (String item : items) container.addItemStack(new ItemStack(item, 3));
        return container;
    }

    @Test
    void firstNonEmptyAndFirstEmptySlots() {
        // Slot 0 emptied again, slot 1 holds copper, slot 2 stays empty.
        SimpleItemContainer mixed = container(3, "Ore_Iron", "Ore_Copper");
        // Moving slot 0's stack out to a fresh one-slot container leaves slot 0 empty.
        mixed.moveItemStackFromSlot((short) 0, container(1));
        assertEquals(1, ItemContainerUtils.getFirstNonEmptySlot(mixed));
        assertEquals(0, ItemContainerUtils.getFirstEmptySlot(mixed));

        // A search that finds nothing returns -1, while a null container returns -2.
        assertEquals(-1, ItemContainerUtils.getFirstNonEmptySlot(container(2)));
        assertEquals(-1, ItemContainerUtils.getFirstEmptySlot(container(2, "Ore_Iron", "Ore_Copper")));
        assertEquals(-2, ItemContainerUtils.getFirstNonEmptySlot(null));
    }

    @Test
    void filtersIncludeOrExcludeByItemId() {
        SimpleItemContainer filter = container(2, "Ore_Gold", "Ore_Copper");
        ItemStack copper = new ItemStack("Ore_Copper", 1);
        ItemStack iron = new ItemStack("Ore_Iron", 1);
        // With the last argument false the filter includes, matching only ids it holds; with true
        // it excludes, matching only ids it lacks.
        assertTrue(ItemContainerUtils.doesItemMatchFilters(copper, filter, false));
        assertFalse(ItemContainerUtils.doesItemMatchFilters(iron, filter, false));
        assertFalse(ItemContainerUtils.doesItemMatchFilters(copper, filter, true));
        assertTrue(ItemContainerUtils.doesItemMatchFilters(iron, filter, true));

        // With filters, the first slot whose stack passes is taken.
        SimpleItemContainer source = container(3, "Ore_Iron", "Ore_Copper");
        // Source slots hold iron, copper and nothing; the include filter skips iron and picks slot
        // 1, while the exclude filter takes the iron at slot 0.
        assertEquals(1, ItemContainerUtils.getFirstNonEmptySlot(source, filter, false));
        assertEquals(0, ItemContainerUtils.getFirstNonEmptySlot(source, filter, true));

        // An empty slot holds no stack, so it matches no filter.
        assertEquals(0, ItemContainerUtils.getFirstEmptySlot(container(2), filter, true));
        assertEquals(-1, ItemContainerUtils.getFirstEmptySlot(container(2), filter, false));
    }

    @Test
    void rotateTurnsHorizontalSidesOnly() {
        AdjacentSide[] ring = {AdjacentSide.North, AdjacentSide.East, AdjacentSide.South, AdjacentSide.West};
        for (int i = 0; i < 4; i++) {
            assertEquals(ring[(i + 1) % 4], WorldHelper.rotate(ring[i], 1));
            assertEquals(ring[(i + 3) % 4], WorldHelper.rotate(ring[i], -1));
        }
        // Six steps from West pass North, East, South, West and North to end at East, the same as
        // two steps, since the ring repeats every four.
        assertEquals(AdjacentSide.East, WorldHelper.rotate(AdjacentSide.West, 6));
        // Up and Down are left as they are whatever the step count.
        assertEquals(AdjacentSide.Up, WorldHelper.rotate(AdjacentSide.Up, 1));
        assertEquals(AdjacentSide.Down, WorldHelper.rotate(AdjacentSide.Down, -1));
    }
}
