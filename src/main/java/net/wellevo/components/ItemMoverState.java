/*
 * Block component for an item-moving block. It keeps a cooldown, a timer and the pickup and drop
 * sides relative to its own facing, and the codec persists all four. A static table maps neighbour
 * component classes to ItemMoverHandler implementations, and handle dispatches to the entry for
 * the neighbour's exact class. get_mode chooses pull or push from the mover's own container,
 * get_move_dir turns the chosen side into a rotated offset, and get_modifiers gathers filter and
 * data components from the other sides to pass to the handler.
 */
package net.wellevo.components;

import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.EnumCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.connectedblocks.ConnectedBlockPatternRule;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.ArrayList;
import java.util.HashMap;

import net.wellevo.DataLib;
import net.wellevo.bridges.MachineModifierRecord;
import net.wellevo.components.MoverHandlers.ItemContainerBlockHandler;
import net.wellevo.components.MoverHandlers.ItemMoverHandler;
import net.wellevo.components.MoverHandlers.ProcessingBenchBlockHandler;
import net.wellevo.net.darkhax.spellbook.api.util.WorldHelper;
import net.wellevo.utils.BlockUtils;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import org.joml.Vector3i;

public class ItemMoverState implements Component<ChunkStore> {

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    // Static codec
    public static final boolean debug_log = false;
    public static final BuilderCodec<ItemMoverState> CODEC;

    /**
     * Keyed by exact runtime class, so a subclass of ItemContainerBlock or ProcessingBenchBlock
     * finds no entry.
     */
    public static HashMap<Class<? extends Component<ChunkStore>>, ItemMoverHandler> handlers;

    static {
        BuilderCodec.Builder<ItemMoverState> builder = BuilderCodec.builder(ItemMoverState.class,
                ItemMoverState::new);
        builder.append(new KeyedCodec<>("Cooldown", Codec.FLOAT), 
                (state, value) -> state.cooldown = value,
                state -> state.cooldown).add();
        builder.append(new KeyedCodec<>("Timer", Codec.FLOAT), 
                (state, value) -> state.timer = value,
                state -> state.timer).add();
        builder.append(new KeyedCodec<>("ItemPickupSide", new EnumCodec<>(ConnectedBlockPatternRule.AdjacentSide.class)), 
                (state, value) -> state.pickup_dir = value,
                state -> state.pickup_dir).add();
        builder.append(new KeyedCodec<>("ItemDropSide", new EnumCodec<>(ConnectedBlockPatternRule.AdjacentSide.class)), 
                (state, value) -> state.drop_dir = value,
                state -> state.drop_dir).add();
        CODEC = builder.build();

        handlers = new HashMap<>();
        handlers.put(ItemContainerBlock.class, new ItemContainerBlockHandler());
        handlers.put(ProcessingBenchBlock.class, new ProcessingBenchBlockHandler());
    }

    public void handle(Store<ChunkStore> store, World world, boolean mode, ItemContainerBlock selfIC, Component<?> otherBlockIC, ArrayList<MachineModifierRecord> modifiers) {
        // A neighbour whose class has no entry, or whose entry is null, is ignored without any
        // action.
        if (handlers.containsKey(otherBlockIC.getClass())) if (handlers.get(otherBlockIC.getClass()) != null) {
            handlers.get(otherBlockIC.getClass()).handle(store, world, mode, selfIC, otherBlockIC, modifiers);
        }
    }

    // General

    public  float cooldown = 1f;
    /**
     * Defaults are a cooldown of 1 and a timer of 0; this class only stores, saves and copies
     * them.
     */
    public  float timer = 0f;

    /**
     * By default items are picked up from North and dropped to South, both in the block's
     * unrotated frame.
     */
    public  ConnectedBlockPatternRule.AdjacentSide pickup_dir = ConnectedBlockPatternRule.AdjacentSide.North;
    public  ConnectedBlockPatternRule.AdjacentSide drop_dir = ConnectedBlockPatternRule.AdjacentSide.South;

    /**
     * Decided afresh from the container contents on each call, so the mode flips as soon as an
     * item arrives or the last one leaves.
     */
    public boolean get_mode(ItemContainerBlock selfIC) {
        // ITEM PULL = true
        // ITEM PUSH = false
        return selfIC.getItemContainer().isEmpty();
    }

    public Vector3i get_move_dir(boolean mode, BlockSection blocks, Vector3i pos) {
        // Mode true (pull) rotates pickup_dir and false (push) rotates drop_dir. The result is an
        // offset to add to pos, not an absolute position.
        return WorldHelper.rotate(mode ? pickup_dir : drop_dir,
                BlockUtils.getRotationIndex(blocks, pos.x, pos.y, pos.z)).relativePosition;
    }

    public ArrayList<MachineModifierRecord> get_modifiers(Store<ChunkStore> store, World world, BlockSection blocks, Vector3i pos) {
        int rotIdx = BlockUtils.getRotationIndex(blocks, pos);
        Ref<ChunkStore> ref;
        ArrayList<MachineModifierRecord> modifiers = new ArrayList<MachineModifierRecord>();

        for (ConnectedBlockPatternRule.AdjacentSide side : ConnectedBlockPatternRule.AdjacentSide.values()) {
            // Pickup and drop faces are skipped, so modifiers come only from the remaining faces;
            // with the defaults, every side except North and South.
            if (side == drop_dir) continue;
            if (side == pickup_dir) continue;

            // The side is rotated by the mover's facing, so modifiers stay attached to the same
            // faces when the block is turned.
            dir = WorldHelper.rotate(side, rotIdx).relativePosition;
            // pos is shifted in place rather than copied, so the caller's vector points at the
            // neighbour until the matching sub below.
            pos.add(dir);
            ref = BlockUtils.getBlockRef(world, pos.x, pos.y, pos.z);
            if (ref != null && ref.isValid()) {
                // One neighbour can add several records, one for each modifier component it
                // carries, each paired with its ref.
                ItemFilterState filterState = store.getComponent(ref, ItemFilterState.getComponentType());
                if (filterState != null) modifiers.add(new MachineModifierRecord(filterState, ref));

                DataIntComponent dataInt = store.getComponent(ref, DataIntComponent.getComponentType());
                if (dataInt != null) modifiers.add(new MachineModifierRecord(dataInt, ref));

                DataEqSelectorComponent dataSelector = store.getComponent(ref, DataEqSelectorComponent.getComponentType());
                if (dataSelector != null) modifiers.add(new MachineModifierRecord(dataSelector, ref));
            }
            // Undoes the add so pos is back at the mover before the next side; without it every
            // later lookup would drift and the caller's vector would stay moved.
            pos.sub(dir);
        }

        return modifiers;
    }

    /**
     * Scratch field reused by get_modifiers for the current side offset; neither clone nor the
     * codec carries it.
     */
    Vector3i dir;

    @NullableDecl
    @Override
    public Component<ChunkStore> clone() {
        ItemMoverState moverState = new ItemMoverState();
        moverState.cooldown = this.cooldown;
        moverState.timer = this.timer;
        moverState.pickup_dir = this.pickup_dir;
        moverState.drop_dir = this.drop_dir;
        return moverState;
    }

    public static ComponentType<ChunkStore, ItemMoverState> getComponentType() {
        return DataLib.ItemMoverComponentType;
    }
    
}
