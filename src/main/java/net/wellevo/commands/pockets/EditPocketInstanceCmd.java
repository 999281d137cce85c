/*
 * Loads a named instance asset for editing and sends the calling player into it. Loading is
 * asynchronous. A start message goes out at once, and when the future completes the instance world
 * gets the edit-mode gameplay config from the pockets config. The move is then queued as a task on
 * the player's current world, which waits for the instance spawn point and attaches a Teleport
 * component to the player.
 */
package net.wellevo.commands.pockets;

import com.hypixel.hytale.builtin.instances.InstancesPlugin;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nonnull;

import net.wellevo.Main;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class EditPocketInstanceCmd extends AbstractPlayerCommand {

    @Nonnull
    private final RequiredArg<String> nameArg = this.withRequiredArg("name", "The name of the instance", ArgTypes.STRING);


    public EditPocketInstanceCmd() {
        super("edit", "server.pietru_utils.commands.pocket.edit.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world) {
        // CMD executed by player only
        if (!ctx.isPlayer()) return;

        String name = nameArg.get(ctx);
        ctx.sendMessage(Message.translation("server.commands.instances.beginLoading").param("name", name));
        CompletableFuture<World> worldFuture = InstancesPlugin.loadInstanceAssetForEdit(name);
        // Everything below runs only when loading finishes; if the future fails, no message or
        // teleport follows.
        worldFuture.thenAccept(
                inst_world -> {
                    ctx.sendMessage(
                            Message.translation("server.commands.instances.doneLoading").param("world", inst_world.getName())
                    );

                    // The edit-mode gameplay config is applied before the teleport task is queued,
                    // so the instance already carries it when the player is moved in.
                    inst_world.getWorldConfig().
                            setGameplayConfig(
                                    Main.getPocketsConfig().get().pocketEditModeGameplayConfig
                            );

                    // The player's store is captured for the task below, which world.execute runs
                    // on the world the command was issued in rather than on the future's
                    // completion thread.
                    final Store<EntityStore> playerStore = ref.getStore();
                    world.execute(() -> {
                        Transform spawnTransform = null;

                        try {
                            // Blocks up to five seconds for the instance spawn point.
                            // Interruption, failure or timeout is rethrown unchecked, which ends
                            // the task before any Teleport component is added.
                            spawnTransform = inst_world.getWorldConfig().getSpawnProvider().getSpawnPointAsync(ref, playerStore).get(5, TimeUnit.SECONDS);
                        } catch (InterruptedException | ExecutionException | TimeoutException e) {
                            throw new RuntimeException(e);
                        }

                        // The move is requested by attaching a Teleport component built from the
                        // instance world and spawn transform, not by a direct teleport call.
                        Teleport teleportComponent = Teleport.createForPlayer(inst_world, spawnTransform);
                        playerStore.addComponent(ref, Teleport.getComponentType(), teleportComponent);
                    });
                }
        );
    }
}
