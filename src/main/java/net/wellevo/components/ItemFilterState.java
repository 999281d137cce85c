/*
 * Block component marking a filter block next to an item mover as include or exclude, using the
 * engine's IncludeOrExclude enum. As a MachineModifier it is collected by
 * ItemMoverState.get_modifiers from the mover's side blocks. Its single field is saved as
 * FilterType through appendInherited, whose fourth lambda copies type from another instance when
 * values are inherited.
 */
package net.wellevo.components;

import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.EnumCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.connectedblocks.ConnectedBlockPatternRule;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import javax.annotation.Nullable;

import net.wellevo.DataLib;
import net.wellevo.bridges.MachineModifier;

public class ItemFilterState implements Component<ChunkStore>, MachineModifier {

    public static final BuilderCodec<ItemFilterState> CODEC;
    static {
        BuilderCodec.Builder<ItemFilterState> builder = BuilderCodec.builder(ItemFilterState.class,
                ItemFilterState::new);
        builder.appendInherited(new KeyedCodec<>("FilterType", new EnumCodec<>(ConnectedBlockPatternRule.IncludeOrExclude.class)),
                (state, value) -> state.type = value,
                state -> state.type,
                (state, other) -> state.type = other.type).add();
        CODEC = builder.build();
    }
    
    public  ConnectedBlockPatternRule.IncludeOrExclude type;

    public static ComponentType<ChunkStore, ItemFilterState> getComponentType() {
        return DataLib.ItemFilterComponentType;
    }

    @Nullable
    @Override
    public Component<ChunkStore> clone() {
        ItemFilterState filterState = new ItemFilterState();
        // clone copies type directly, the same assignment the codec's inherit lambda makes.
        filterState.type = this.type;
        return filterState;
    }
    
}
