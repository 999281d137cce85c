/*
 * Block component pairing a DataTypes tag with an integer value, persisted as DataType and
 * DataInt. As a MachineModifier it is picked up into the modifier list of a neighbouring
 * ItemMoverState. clone copies both fields into a fresh instance, and the component type is
 * registered in DataLib.
 */
package net.wellevo.components;

import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.EnumCodec;
import com.hypixel.hytale.codec.codecs.simple.IntegerCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import javax.annotation.Nullable;

import net.wellevo.DataLib;
import net.wellevo.bridges.MachineModifier;

public class DataIntComponent implements Component<ChunkStore>, MachineModifier {

    public static enum DataTypes {
        InventorySelector, CustomStack, Custom1, Custom2, Custom3
    }

    public static final BuilderCodec<DataIntComponent> CODEC;
    static {
        BuilderCodec.Builder<DataIntComponent> builder = BuilderCodec.builder(DataIntComponent.class,
                DataIntComponent::new);
        builder.append(new KeyedCodec<>("DataType", new EnumCodec<>(DataTypes.class)), 
                (state, value) -> state.type = value,
                state -> state.type).add();
        builder.append(new KeyedCodec<>("DataInt", new IntegerCodec()), 
                (state, value) -> state.data_int = value,
                state -> state.data_int).add();
        CODEC = builder.build();
    }

    /**
     * Starts null, unlike data_int, which as a primitive reads 0 until it is set or decoded.
     */
    public  DataTypes type;

    public  int data_int;

    public static ComponentType<ChunkStore, DataIntComponent> getComponentType() {
        return DataLib.DataIntComponentType;
    }

    @Nullable
    @Override
    public Component<ChunkStore> clone() {
        // Copies field by field rather than through a copy constructor, so any new field must be
        // added here as well as to the codec.
        DataIntComponent cp = new DataIntComponent();
        cp.type = this.type;
        cp.data_int = this.data_int;
        return cp;
    }

}
