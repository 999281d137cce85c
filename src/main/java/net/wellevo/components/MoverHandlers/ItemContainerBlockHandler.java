/*
 * Moves items between a mover block's container and a neighbouring item-container block, with the
 * mode flag choosing the direction. In collect mode it takes from the neighbour's first occupied
 * slot into the mover's first empty slot. When modifiers are present, item-filter modifiers that
 * point at container blocks supply reference containers; these are merged into one container and
 * passed with an include/exclude flag to the slot search. In drop mode it pushes from the mover's
 * first occupied slot into the neighbour's first empty slot and ignores modifiers.
 */
package net.wellevo.components.MoverHandlers;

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
import net.wellevo.components.ItemFilterState;
import net.wellevo.utils.ItemContainerUtils;
import net.wellevo.utils.P_InventoryUtils;

public class ItemContainerBlockHandler implements ItemMoverHandler {

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();
    public static final boolean debug_log = false;

    @Override
    public void handle(Store<ChunkStore> store, World world, boolean mode, ItemContainerBlock selfBlockIC, Component<?> otherBlockIC, ArrayList<MachineModifierRecord> modifiers) {
        ItemContainer selfIC = selfBlockIC.getItemContainer();
        // The cast assumes callers route only ItemContainerBlock neighbours here; any other
        // component type throws ClassCastException.
        ItemContainer otherIC = ((ItemContainerBlock)otherBlockIC).getItemContainer();
        if (mode) {
            if (modifiers.isEmpty()) {
                short slotA = ItemContainerUtils.getFirstNonEmptySlot(otherIC);
                short slotB = ItemContainerUtils.getFirstEmptySlot(selfIC);
                // The -1 checks mean the swap runs only when the source has an occupied slot and
                // the target has an empty one, so an empty neighbour or a full mover makes the
                // call a no-op.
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
                        // A filter whose referenced block has no item container is skipped
                        // entirely, so it neither adds a container nor sets either flag.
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
                // Include containers win: with one INCLUDE and two EXCLUDE filters, only the
                // single include container is combined. If no filter qualified, the array is
                // empty, which also happens when the modifiers hold no ItemFilterState at all.
                ItemContainer[] t = (tmpInc.isEmpty() ? tmpExc : tmpInc).toArray(new ItemContainer[0]);
                CombinedItemContainer combinedItemContainer = new CombinedItemContainer(t);
                // The flag matches the containers taken above: false when an INCLUDE filter was
                // seen, with or without EXCLUDE ones, and true otherwise.
                short slotA = ItemContainerUtils.getFirstNonEmptySlot(otherIC, combinedItemContainer, !inc);
                short slotB = ItemContainerUtils.getFirstEmptySlot(selfIC);
                if (slotA > -1 && slotB > -1) {
                    P_InventoryUtils.swapItems(otherIC, slotA,selfIC, slotB,(short) 1);
                }
            }
        } else {
            // Drop mode never reads the modifiers, so filters affect only collecting.
            short slotA = ItemContainerUtils.getFirstNonEmptySlot(selfIC);
            short slotB = ItemContainerUtils.getFirstEmptySlot(otherIC);
            if (slotA > -1 && slotB > -1) {
                P_InventoryUtils.swapItems(selfIC, slotA,otherIC, slotB,(short) 1);
            }
        }
    }
}
