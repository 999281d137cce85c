/*
 * Per-entity component holding a player's known claim names plus a selected plot and a last plot,
 * persisted by CODEC under KnownClaims, SelectedPlot and LastPlot. On save the codec turns the
 * list into a string array, and on load it rebuilds a mutable ArrayList, so add_claim can keep
 * appending after a reload. clone goes through the copy constructor, which copies the list so a
 * clone never shares it with its source. The component type comes from DataLib.
 */
package net.wellevo.components;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.Arrays;

import net.wellevo.DataLib;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public class ClaimData implements Component<EntityStore> {

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    public ArrayList<String> known_claims;
    public String selected_plot;
    public String last_plot;

    public static final BuilderCodec<ClaimData> CODEC = BuilderCodec.builder(ClaimData.class, ClaimData::new)
            .append(new KeyedCodec<>("KnownClaims", Codec.STRING_ARRAY),
                    (data, value) -> data.known_claims = new ArrayList<String>(Arrays.asList(value)),
                    data -> data.known_claims.toArray(new String[0]))
            .add()
            .append(new KeyedCodec<>("SelectedPlot", Codec.STRING),
                    (data, value) -> data.selected_plot = value,
                    data -> data.selected_plot)
            .add()
            .append(new KeyedCodec<>("LastPlot", Codec.STRING),
                    (data, value) -> data.last_plot = value,
                    data -> data.last_plot)
            .add()
            .build();

    public ClaimData() {
        this.known_claims = new ArrayList<String>();
        // selected_plot starts as null while last_plot starts as an empty string, so callers meet
        // two different "unset" values.
        this.selected_plot = null;
        this.last_plot = "";
    }

    public ClaimData(ClaimData clone) {
        this.known_claims = new ArrayList<String>(clone.known_claims);
        this.selected_plot = clone.selected_plot;
        this.last_plot = clone.last_plot;
    }

    public void add_claim(String val) {
        // The linear contains check drops duplicates, so each name appears at most once.
        if (known_claims.contains(val))
            return;
        known_claims.add(val);
    }

    @NullableDecl
    @Override
    public Component<EntityStore> clone() {
        return new ClaimData(this);
    }

    public static ComponentType<EntityStore, ClaimData> getComponentType() {
        return DataLib.ClaimDataType;
    }

}
