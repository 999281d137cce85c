/*
 * Sends the calling player to their personal pocket instance, creating one if needed. Entry is
 * refused in worlds the pockets config does not allow. A player with neither a pocket nor a chosen
 * pocket type gets the creation menu instead. Otherwise the player is teleported into a loaded
 * pocket world, or into one being loaded from disk, or make_new_pocket spawns a fresh instance of
 * the selected type. PocketData on the player links these steps, holding the chosen type and, once
 * a spawn succeeds, the pocket name.
 */
package net.wellevo.commands.pockets;

import com.hypixel.hytale.builtin.instances.InstancesPlugin;
import com.hypixel.hytale.builtin.instances.removal.InstanceDataResource;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.spawn.ISpawnProvider;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import javax.annotation.Nonnull;

import net.wellevo.Main;
import net.wellevo.components.PocketData;
import net.wellevo.uis.PocketCreationMenu;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class EnterPocketInstanceCmd extends AbstractPlayerCommand {

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    public EnterPocketInstanceCmd() {
        super("enter", "server.pietru_utils.commands.pocket.enter.desc");
        this.addAliases("pckt");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world) {
        // CMD executed by player only
        if (!ctx.isPlayer()) return;

        // Make sure world is allowed for pockets
        if(!Main.getPocketsConfig().get().isWorldAllowed(world.getName()))
        {
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.world_not_allowed").param("world", world.getName()));
            return;
        }

        // Ensures the PocketData component exists, so the checks below read defaults for a player
        // who has never used pockets.
        PocketData data = store.ensureAndGetComponent(ref, PocketData.getComponentType());

        String plr_name;
        // The config chooses whether the player's UUID or username goes into the pocket name; with
        // usernames, a player named Steve gets a pocket world named pockets/pocket_Steve.
        if(Main.getPocketsConfig().get().usePlayerUUID_in_pocket_name) plr_name = playerRef.getUuid().toString();
        else plr_name = playerRef.getUsername();

        // Check if data initialized
        if(!data.has_pocket() && !data.has_selected_pocket_type()) {
            // show ui to pick type
            Player player = store.getComponent(ref, Player.getComponentType());
            // Neither a pocket nor a chosen type: open the dismissible creation menu, and no
            // teleport happens on this path.
            if (player != null) {
                player.getPageManager().openCustomPage(ref, store, new PocketCreationMenu(playerRef, CustomPageLifetime.CanDismiss));
            }
        }
        else {
            ISpawnProvider spawnProvider = world.getWorldConfig().getSpawnProvider();
            // getNow returns the spawn point only if that future has already completed and
            // otherwise an empty Transform, which is also used when the world has no spawn
            // provider. This is the point the instance later returns the player to.
            Transform returnPoint = spawnProvider != null ? spawnProvider.getSpawnPointAsync(world, playerRef.getUuid()).getNow(new Transform()) : new Transform();

            // Handle instance teleport
            if (data.has_pocket())
            {
                // The stored name carries no folder, so pocket_Steve is looked up as
                // pockets/pocket_Steve, the same path make_new_pocket spawns into.
                String world_name = "pockets/" + data.get_pocket_name();
                World inst_world = Universe.get().getWorld(world_name); // Try get world

                if (inst_world != null) { // Pocket already loaded
                    InstancesPlugin.teleportPlayerToInstance(ref, store, inst_world, returnPoint);
                }
                else if (Universe.get().isWorldLoadable(world_name))
                {
                    // The pocket exists on disk but is not loaded, so it is loaded and the player
                    // is sent to the loading instance below.
                    CompletableFuture<World> worldFuture = Universe.get().loadWorld(world_name);
                    worldFuture.thenAccept(loaded -> {
                        Store<ChunkStore> l_store = loaded.getChunkStore().getStore();
                        InstanceDataResource l_data = l_store.getResource(InstanceDataResource.getResourceType());
                        // Each removal timer that is already set is pushed to one minute from now,
                        // giving the player a fresh minute after loading instead of the stored
                        // instants. Timers that are unset stay unset.
                        if(l_data.getWorldTimeoutTimer() != null) l_data.setWorldTimeoutTimer(Instant.now().plus(1, ChronoUnit.MINUTES));
                        if(l_data.getIdleTimeoutTimer() != null) l_data.setIdleTimeoutTimer(Instant.now().plus(1, ChronoUnit.MINUTES));
                        if(l_data.getTimeoutTimer() != null) l_data.setTimeoutTimer(Instant.now().plus(1, ChronoUnit.MINUTES));
                    });
                    // The player is handed the same future, so the teleport waits for loading
                    // while the timer callback above runs on completion.
                    InstancesPlugin.teleportPlayerToLoadingInstance(ref, store, worldFuture, returnPoint);
                }
                else {
                    // A pocket name is recorded but its world can neither be found nor loaded, so
                    // a new instance of the selected type replaces it.
                    make_new_pocket(store, ref, world, plr_name, data, returnPoint);
                }
            }
            else {
                // A type has been chosen but no pocket exists yet, so the first pocket is created.
                make_new_pocket(store, ref, world, plr_name, data, returnPoint);
            }
        }
    }

    /**
     * Spawns an instance of the player's selected type into pockets/pocket_ plus the player name,
     * with the current world and returnPoint passed along, and sends the player to it while it
     * loads. The pocket name is recorded in PocketData only when the spawn completes with a world.
     * A failure is logged at severe level, and the stored name is left as it was, so the next
     * enter attempt spawns again.
     */
    private static void make_new_pocket(@NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl World world, String plr_name, PocketData data, Transform returnPoint) {
        String world_name = "pockets/pocket_" + plr_name;

        String type = data.get_selected_pocket_type();

        // Start instance of the selected type
        CompletableFuture<World> worldFuture = InstancesPlugin.get().spawnInstance(type, world_name, world, returnPoint);

        InstancesPlugin.teleportPlayerToLoadingInstance(ref, store, worldFuture, returnPoint);
        worldFuture.whenComplete((res_world, throwable) -> {
            if (throwable != null) {
                LOGGER.at(Level.SEVERE).withCause(throwable).log("Failed to send %s to instance world", plr_name);
            }
            else if (res_world != null) {
                // Stored without the pockets/ folder, because execute adds that folder when it
                // rebuilds the world name.
                data.set_pocket_name("pocket_" + plr_name);
            }
        });
    }
}
