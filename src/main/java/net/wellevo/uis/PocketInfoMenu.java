/*
 * Shows the pocket type the player has selected, read from their PocketData component. It also
 * handles "SelectPocket" events that carry an index into the pockets config. build appends a
 * single info card only when a type is set; otherwise only the base layout is shown.
 * handleDataEvent writes the chosen type back to the same component. build itself registers no
 * event bindings.
 */
package net.wellevo.uis;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import net.wellevo.Main;
import net.wellevo.components.PocketData;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PocketInfoMenu extends InteractiveCustomUIPage<PocketInfoMenu.PocketInfoData> {
    public static class PocketInfoData {
        /**
         * The codec maps only the "SelectPocket" key; a null field means no selection came with
         * the event.
         */
        public static final BuilderCodec<PocketInfoData> CODEC = BuilderCodec.<PocketInfoData>builder(PocketInfoData.class, PocketInfoData::new)
        .append(
            new KeyedCodec<String>("SelectPocket", Codec.STRING),
            (data, value) -> data.selectPocketAction = value,
            (data) -> data.selectPocketAction).add()
            .build();

        private String selectPocketAction;
    }

    public PocketInfoMenu(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime) {
        super(playerRef, lifetime, PocketInfoData.CODEC);
    }

    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder, @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store) {
        // ensureAndGetComponent lets the page build even for a player without PocketData.
        var pocketData = store.ensureAndGetComponent(ref, PocketData.getComponentType());
        uiCommandBuilder.append("Pages/Pocket/PocketInfoUI.ui");
        int i = 0;
        // With no selected type, nothing is appended to #IndexCards.
        if (pocketData.has_selected_pocket_type()) {
            uiCommandBuilder.append("#IndexCards", "Pages/InfoEntry.ui");
            uiCommandBuilder.set("#IndexCards[" + i + "] #First.Text", "Pocket Type:");
            uiCommandBuilder.set("#IndexCards[" + i + "] #Secondary.Text", pocketData.get_selected_pocket_type());
            i++;
        }

        
    }

    @Override
    public void handleDataEvent(@NonNullDecl Ref<EntityStore> ref, @NonNullDecl Store<EntityStore> store, @NonNullDecl PocketInfoData data) {
        super.handleDataEvent(ref, store, data);

        if (data.selectPocketAction != null) {
            // The index is parsed and used unchecked, as in the creation menu. Unlike that menu,
            // this path keeps the existing pocket and leaves the page open.
            final String inst = Main.getPocketsConfig().get().allowedPocketInstances[Integer.parseInt(data.selectPocketAction)];
            var pocketData = store.ensureAndGetComponent(ref, PocketData.getComponentType());

            pocketData.set_selected_pocket_type(inst);
        }

        // Pushes the page update whether or not a selection arrived.
        sendUpdate();
    }
    
}
