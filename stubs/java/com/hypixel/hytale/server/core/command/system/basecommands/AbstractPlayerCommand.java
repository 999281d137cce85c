// Stand-in for the game server's player commands: run on the sending player's world thread with its entity.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.concurrent.CompletableFuture;

public abstract class AbstractPlayerCommand extends AbstractCommand {
    protected AbstractPlayerCommand(String name, String description) { super(name, description); }

    protected AbstractPlayerCommand(String name, String description, boolean requiresConfirmation) { super(name, description, requiresConfirmation); }

    @Override
    protected CompletableFuture<Void> execute(CommandContext context) {
        if (!(context.sender() instanceof PlayerRef playerRef) || playerRef.getReference() == null) {
            context.sendMessage(Message.translation("server.commands.errors.playerOnly"));
            return CompletableFuture.completedFuture(null);
        }
        Ref<EntityStore> ref = playerRef.getReference();
        Store<EntityStore> store = ref.getStore();
        World world = store.getExternalData().getWorld();
        return CompletableFuture.runAsync(() -> execute(context, store, ref, playerRef, world), world);
    }

    protected abstract void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef playerRef, World world);
}
