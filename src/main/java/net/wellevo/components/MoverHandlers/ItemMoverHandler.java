package net.wellevo.components.MoverHandlers;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.ArrayList;

import net.wellevo.bridges.MachineModifierRecord;

/**
 * Moves items between a mover block's container and one neighbouring block component. Each
 * implementation casts otherBlockIC to the type it handles.
 */
public interface ItemMoverHandler {

    /**
     *
     * @param mode true if collector/in mode, false if in dropper/out mode
     * @param modifiers modifier state
     */
    public void handle(Store<ChunkStore> store, World world, boolean mode, ItemContainerBlock selfIC, Component<?> otherBlockIC, ArrayList<MachineModifierRecord> modifiers);

}
