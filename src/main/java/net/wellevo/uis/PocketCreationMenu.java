/*
 * Builds a custom UI page that lists the pocket instance types from the pockets config and reacts
 * to two buttons on each entry. build adds one status card saying whether the player already has a
 * pocket, then one preview/select card per allowed instance. Each button's event carries that
 * entry's array index as a string. handleDataEvent turns the index back into a config entry:
 * preview spawns a temporary instance of that type and sends the player into it, while select
 * drops the current pocket and records the chosen type. The index is looked up in the config again
 * when the event arrives, so the config's order must match what build listed.
 */
package net.wellevo.uis;

import com.hypixel.hytale.builtin.instances.InstancesPlugin;
import com.hypixel.hytale.builtin.instances.config.InstanceWorldConfig;
import com.hypixel.hytale.builtin.instances.removal.WorldEmptyCondition;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import javax.annotation.Nonnull;

import net.wellevo.Main;
import net.wellevo.components.PocketData;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PocketCreationMenu extends InteractiveCustomUIPage<PocketCreationMenu.PocketCreationData> {
    /**
     * Event payload decoded from the client; handleDataEvent reads a null field as that button not
     * having fired.
     */
    public static class PocketCreationData {
        public static final BuilderCodec<PocketCreationData> CODEC = BuilderCodec.<PocketCreationData>builder(PocketCreationData.class, PocketCreationData::new)
        .append(
            new KeyedCodec<String>("SelectPocket", Codec.STRING),
            (data, value) -> data.selectPocketAction = value,
            (data) -> data.selectPocketAction).add()
            .append(
            new KeyedCodec<String>("PreviewPocket", Codec.STRING),
            (data, value) -> data.previewPocketAction = value,
            (data) -> data.previewPocketAction).add()
            .build();

        private String selectPocketAction;
        private String previewPocketAction;
    }
    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();


    /**
     * Passing the codec to super is what turns incoming page events into PocketCreationData.
     */
    public PocketCreationMenu(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime) {
        super(playerRef, lifetime, PocketCreationData.CODEC);
    }

    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder, @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store) {
        // ensureAndGetComponent is used so the page still builds for a player who has no
        // PocketData component yet.
        var pocketData = store.ensureAndGetComponent(ref, PocketData.getComponentType());
        uiCommandBuilder.append("Pages/Pocket/PocketCreationUI.ui");
        // Clears the card container and recreates it inside #Main #IndexList, so the indexed
        // selectors below start counting at zero.
        uiCommandBuilder.clear("#IndexCards");
        uiCommandBuilder.appendInline("#Main #IndexList", "Group #IndexCards { LayoutMode: Left; }");
        final String[] allowedPocketInstances = Main.getPocketsConfig().get().allowedPocketInstances;
        Message player_no_pocket = Message.translation("server.pietru_utils.ui.pocket.no_pocket");
        Message player_has_pocket = Message.translation("server.pietru_utils.ui.pocket.has_pocket");
        // i counts cards, separate from the config index j, because card 0 is the status entry;
        // config entry j therefore sits at card j+1, e.g. j=0 is #IndexCards[1].
        int i = 0;
        uiCommandBuilder.append("#IndexCards", "Pages/InfoEntry.ui");
        uiCommandBuilder.set("#IndexCards[" + i + "] #Secondary.Text", pocketData.has_pocket() ? player_has_pocket : player_no_pocket);
        i++;

        // Event values carry the index into allowedPocketInstances
        for (int j=0; j<allowedPocketInstances.length; j++) {
            String name = allowedPocketInstances[j];
            uiCommandBuilder.append("#IndexCards", "Pages/PreviewSelectionEntry.ui");
            uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Text", name);
            // The payload value is j, not i, so handleDataEvent can index allowedPocketInstances
            // directly.
            uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #PreviewButton", EventData.of("PreviewPocket", String.valueOf(j)), false);
            uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("SelectPocket", String.valueOf(j)), false);
            i++;
        }
        
    }

    @Override
    public void handleDataEvent(@NonNullDecl Ref<EntityStore> ref, @NonNullDecl Store<EntityStore> store, @NonNullDecl PocketCreationData data) {
        super.handleDataEvent(ref, store, data);

        if (data.previewPocketAction != null) {
            // The index string is parsed and used with no checks, so a non-numeric value throws
            // NumberFormatException and an index past the current array length throws
            // ArrayIndexOutOfBoundsException.
            String type = Main.getPocketsConfig().get().allowedPocketInstances[Integer.parseInt(data.previewPocketAction)];
             
            var pocketData = store.ensureAndGetComponent(ref, PocketData.getComponentType());
            var world = store.getExternalData().getWorld();
            var spawnProvider = world.getWorldConfig().getSpawnProvider();
            // getNow does not wait: if the spawn point lookup has not finished yet, or there is no
            // spawn provider, the return point is a default Transform.
            var returnPoint = spawnProvider != null ? spawnProvider.getSpawnPointAsync(world, playerRef.getUuid()).getNow(new Transform()) : new Transform();
            // The instance name joins type and username, e.g. type "cave" for user "bob" gives
            // "pocket_preview_cave_bob".
            CompletableFuture<World> worldFuture = InstancesPlugin.get().spawnInstance(type, 
            "pocket_preview_" + type + "_" + playerRef.getUsername(), 
            world, returnPoint );

            InstancesPlugin.teleportPlayerToLoadingInstance(ref, store, worldFuture, returnPoint);
            // Preview instances are view-only and removed once empty
            worldFuture.whenComplete((res_world, throwable) -> {
                if (throwable != null) {
                    LOGGER.at(Level.SEVERE).withCause(throwable).log("Failed to send %s to instance world", playerRef.getUsername());
                    return;
                }
                if (res_world != null) {
                    var config = res_world.getWorldConfig();
                    config.setGameplayConfig("PocketViewOnlyConfig");
                    config.setDeleteOnRemove(true);
                    InstanceWorldConfig.ensureAndGet(config).setRemovalConditions(WorldEmptyCondition.REMOVE_WHEN_EMPTY);
                }

            });
            // The page closes right away, before the instance has finished loading.
            close();
        }

        if (data.selectPocketAction != null) {
            final String inst = Main.getPocketsConfig().get().allowedPocketInstances[Integer.parseInt(data.selectPocketAction)];
            var pocketData = store.ensureAndGetComponent(ref, PocketData.getComponentType());

            // The existing pocket is removed before the new type is stored, so selecting a type
            // always starts the player over.
            pocketData.remove_pocket();
            
            pocketData.set_selected_pocket_type(inst);
            close();
        }

        // Runs after either branch, and also when neither field is set.
        sendUpdate();
    }
    
}
