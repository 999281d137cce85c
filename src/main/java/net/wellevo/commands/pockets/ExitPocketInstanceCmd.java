/*
 * Takes the calling player out of a pocket instance, under exit or leave, for the Adventurer
 * permission group. The command delegates to exit_pocket. exit_pocket only acts when the current
 * world's name marks it as a pocket or pocket preview and lets InstancesPlugin exit the instance.
 * If that throws, it falls back to the configured emergency world, then to the default world, and
 * reports failure only when neither is available.
 */
package net.wellevo.commands.pockets;

import com.hypixel.hytale.builtin.instances.InstancesPlugin;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import net.wellevo.Main;
import net.wellevo.utils.PlayerUtils;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class ExitPocketInstanceCmd extends AbstractPlayerCommand {
    public ExitPocketInstanceCmd() {
        super("exit", "server.commands.instances.exit.desc");
        this.setPermissionGroups("hytale:Adventurer");
        this.addAliases("leave");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
        exit_pocket(ctx, store, ref, world);
    }

    /**
     * Public and static, it needs only the command context, the player's store and ref, and the
     * world the player is currently in.
     */
    public static void exit_pocket(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl World world) {
        String name = world.getName();

        // Only names with these prefixes count as pockets; pockets/pocket_Steve, as created by the
        // enter command, passes, while any other world gets the fail message without any teleport.
        if (name.startsWith("pockets/pocket_") || name.startsWith("pocket_preview_")) {
            try {
                InstancesPlugin.exitInstance(ref, store);
                ctx.sendMessage(Message.translation("server.commands.instances.exit.success.self"));
            }
            catch (Exception e) { // Fallback world
                World e_world = Universe.get().getWorld(Main.getPocketsConfig().get().pocketEmergencyReturnWorld);
                if (e_world != null) {
                    PlayerUtils.teleportPlayer(ref, store, e_world);
                    ctx.sendMessage(Message.translation("server.commands.instances.exit.success.self"));
                    return;
                }

                e_world = Universe.get().getDefaultWorld();
                if (e_world != null) {
                    PlayerUtils.teleportPlayer(ref, store, e_world);
                    ctx.sendMessage(Message.translation("server.commands.instances.exit.success.self"));
                    return;
                }

                // Reached only when neither fallback world is available, so the player stays where
                // they are.
                ctx.sendMessage(Message.translation("server.commands.instances.exit.fail"));
            }
        } else {
            ctx.sendMessage(Message.translation("server.commands.instances.exit.fail"));
        }
    }
}
