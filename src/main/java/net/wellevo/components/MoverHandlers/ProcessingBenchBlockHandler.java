/*
 * Moves items between a mover block's container and one container of a neighbouring processing
 * bench. The bench side defaults to the output container when collecting and to the input
 * container when dropping. Selector modifiers can redirect it to the input, output or fuel
 * container before any move. Collecting then follows the same filter rules as the plain
 * item-container handler: with no modifiers it takes the bench's first occupied slot, and
 * otherwise item-filter modifiers build a combined reference container and an include/exclude flag
 * for the slot search. Dropping pushes from the mover's first occupied slot into the chosen bench
 * container's first empty slot.
 */
package net.wellevo.components.MoverHandlers;

import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.inventory.container.CombinedItemContainer;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.connectedblocks.ConnectedBlockPatternRule;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.ArrayList;

import net.wellevo.bridges.MachineModifierRecord;
import net.wellevo.components.DataEqSelectorComponent;
import net.wellevo.components.ItemFilterState;
import net.wellevo.utils.ItemContainerUtils;
import net.wellevo.utils.P_InventoryUtils;

public class ProcessingBenchBlockHandler implements ItemMoverHandler {

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();
    public static final boolean debug_log = false;

    @Override
    public void handle(Store<ChunkStore> store, World world, boolean mode, ItemContainerBlock selfBlockIC, Component<?> otherBlockIC, ArrayList<MachineModifierRecord> modifiers) {
        ItemContainer selfIC = selfBlockIC.getItemContainer();
        // Throws ClassCastException if the caller passes a component that is not a
        // ProcessingBenchBlock.
        ProcessingBenchBlock bench = ((ProcessingBenchBlock) otherBlockIC);



        ItemContainer otherIC = mode?bench.getOutputContainer():bench.getInputContainer();
        // Selectors are applied in list order and each one overwrites otherIC, so the last
        // matching selector decides. A selector whose type is none of the six listed leaves the
        // current choice in place.
        for (MachineModifierRecord mod : modifiers) {
            if (mod.modifier() instanceof DataEqSelectorComponent selector) {
                if (selector.type == DataEqSelectorComponent.EqSelectors.Input1 || selector.type == DataEqSelectorComponent.EqSelectors.Input2 ) {
                    otherIC = bench.getInputContainer();
                }
                if (selector.type == DataEqSelectorComponent.EqSelectors.Output1 || selector.type == DataEqSelectorComponent.EqSelectors.Output2 ) {
                    otherIC = bench.getOutputContainer();
                }
                if (selector.type == DataEqSelectorComponent.EqSelectors.Fuel1 || selector.type == DataEqSelectorComponent.EqSelectors.Fuel2 ) {
                    otherIC = bench.getFuelContainer();
                }
            }
        }

        if (mode) {
            // A selector counts as a modifier, so a list holding only a DataEqSelectorComponent
            // skips this branch. It runs the filter path below instead, with an empty combined
            // container and the flag set to true.
            if (modifiers.isEmpty()) {
                short slotA = ItemContainerUtils.getFirstNonEmptySlot(otherIC);
                short slotB = ItemContainerUtils.getFirstEmptySlot(selfIC);
                if (slotA > -1 && slotB > -1) {
                    P_InventoryUtils.swapItems(otherIC, slotA,selfIC, slotB,(short) 1);
                }
            }
            else {
                boolean inc = false;
                ArrayList<ItemContainer> tmpInc = new ArrayList<>();
                boolean exc = false;
                ArrayList<ItemContainer> tmpExc = new ArrayList<>();
                for (MachineModifierRecord mod : modifiers) {
                    if (mod.modifier() instanceof ItemFilterState filterState) {
                        ItemContainerBlock cont = store.getComponent(mod.ref(), ItemContainerBlock.getComponentType());
                        if (cont == null) continue;
                        inc = inc || filterState.type.equals(ConnectedBlockPatternRule.IncludeOrExclude.INCLUDE);
                        exc = exc || filterState.type.equals(ConnectedBlockPatternRule.IncludeOrExclude.EXCLUDE);
                        if (filterState.type.equals(ConnectedBlockPatternRule.IncludeOrExclude.INCLUDE)) {
                            tmpInc.add(cont.getItemContainer());
                        }
                        if (filterState.type.equals(ConnectedBlockPatternRule.IncludeOrExclude.EXCLUDE)) {
                            tmpExc.add(cont.getItemContainer());
                        }
                    }
                }
                // When INCLUDE filters exist, only their containers are combined and the EXCLUDE
                // ones are dropped; otherwise the EXCLUDE containers are used, and there may be
                // none.
                ItemContainer[] t = (tmpInc.isEmpty() ? tmpExc : tmpInc).toArray(new ItemContainer[0]);
                CombinedItemContainer combinedItemContainer = new CombinedItemContainer(t);
                // The flag matches the containers taken above: false when an INCLUDE filter was
                // seen, with or without EXCLUDE ones, and true otherwise.
                short slotA = ItemContainerUtils.getFirstNonEmptySlot(otherIC, combinedItemContainer, !inc);
                short slotB = ItemContainerUtils.getFirstEmptySlot(selfIC);
                // Nothing moves unless both searches found a slot (-1 means none), so an empty
                // chosen bench container or a full mover makes the call a no-op.
                if (slotA > -1 && slotB > -1) {
                    P_InventoryUtils.swapItems(otherIC, slotA,selfIC, slotB,(short) 1);
                }
            }
        } else {
            short slotA = ItemContainerUtils.getFirstNonEmptySlot(selfIC);
            short slotB = ItemContainerUtils.getFirstEmptySlot(otherIC);
            if (slotA > -1 && slotB > -1) {
                P_InventoryUtils.swapItems(selfIC, slotA,otherIC, slotB,(short) 1);
            }
        }
    }
}
