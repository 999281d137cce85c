/*
 * Resolves a required player argument and runs the subclass's action for that player on Main's
 * executor. The action receives the caller's entity reference, the target's entity reference, and
 * the target's world and entity store. The argument and the sender are read on the calling thread.
 * The target's reference is looked up and checked only inside the async task, so a target who left
 * in the meantime is skipped with no action and no message. Subclasses implement only the
 * six-argument execute.
 */
package net.wellevo.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.concurrent.CompletableFuture;

import net.wellevo.Main;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * A command aimed at one online player. It runs on Main's executor, off the worlds' threads,
 * because subclasses wait on PlayerUtils futures that run on those threads.
 */
public abstract class AltAbstractTargetPlayerCommand extends AbstractCommand {

    /**
     * This is a superclass field initializer, so it registers the player argument before any
     * argument that a subclass adds in its own fields or constructor.
     */
    private final RequiredArg<PlayerRef> playerArg = this.withRequiredArg("player", "server.commands.argtype.player.desc", ArgTypes.PLAYER_REF);

    public AltAbstractTargetPlayerCommand(String name, String description) {
        super(name, description);
    }

    @Override
    protected CompletableFuture<Void> execute(@NonNullDecl CommandContext ctx) {
        PlayerRef playerRef = playerArg.get(ctx);
        // The console has no entity, so its source is null.
        Ref<EntityStore> sourceRef = ctx.isPlayer() ? ((PlayerRef) ctx.sender()).getReference() : null;
        // The command system gets this future back right away. The future completes only after the
        // task has run, or has returned early.
        return CompletableFuture.runAsync(() -> {
            Ref<EntityStore> targetRef = playerRef.getReference();
            // With no reference, or a reference that is no longer valid, the future simply
            // completes and the sender gets no feedback.
            if (targetRef == null || !targetRef.isValid()) return;
            Store<EntityStore> targetStore = targetRef.getStore();
            // The world comes from the target's own store. A console caller, or a player in
            // another world, therefore still acts on the target's world.
            execute(ctx, sourceRef, targetRef, playerRef, targetStore.getExternalData().getWorld(), targetStore);
        }, Main.getExecutor());
    }

    /**
     * It is called at most once per use of the command, and only after targetRef was found valid.
     */
    protected abstract void execute(@NonNullDecl CommandContext ctx, @NullableDecl Ref<EntityStore> sourceRef, @NonNullDecl Ref<EntityStore> targetRef, @NonNullDecl PlayerRef playerRef,
            @NonNullDecl World targetWorld, @NonNullDecl Store<EntityStore> targetStore);
}
