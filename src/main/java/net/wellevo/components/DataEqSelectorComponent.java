/*
 * Block component that tags a block in the chunk store with one of six selector values covering
 * Input, Output and Fuel slots. It implements MachineModifier, and ItemMoverState.get_modifiers
 * collects it from blocks next to a mover. Only the type field is persisted, under DataType
 * through an enum codec, and clone copies that one field.
 */
package net.wellevo.components;

import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.EnumCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import javax.annotation.Nullable;

import net.wellevo.DataLib;
import net.wellevo.bridges.MachineModifier;

public class DataEqSelectorComponent implements Component<ChunkStore>, MachineModifier {

    public static enum EqSelectors {
        Input1, Input2,
        Output1, Output2,
        Fuel1, Fuel2;
    }

    public static final BuilderCodec<DataEqSelectorComponent> CODEC;
    static {
        BuilderCodec.Builder<DataEqSelectorComponent> builder = BuilderCodec.builder(DataEqSelectorComponent.class,
                DataEqSelectorComponent::new);
        builder.append(new KeyedCodec<>("DataType", new EnumCodec<>(EqSelectors.class)), 
                (state, value) -> state.type = value,
                state -> state.type).add();
        CODEC = builder.build();
    }

    /**
     * Left null until it is set or decoded; clone carries a null over as is.
     */
    public  EqSelectors type;

    public static ComponentType<ChunkStore, DataEqSelectorComponent> getComponentType() {
        return DataLib.DataEqSelectorComponentType;
    }

    @Nullable
    @Override
    public Component<ChunkStore> clone() {
        DataEqSelectorComponent cp = new DataEqSelectorComponent();
        cp.type = this.type;
        return cp;
    }

}
