/*
 * A subcommand named change that opens the pocket creation page for the calling player, with a
 * lifetime that lets the player dismiss it. The command itself only opens the page; any change to
 * the existing pocket happens through the page.
 */
package net.wellevo.commands.pockets;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import net.wellevo.uis.PocketCreationMenu;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Opens the pocket picker, so the caller can choose another pocket type. Selecting one there
 * removes the old pocket first.
 */
public class ChangePocketInstanceCmd extends AbstractPlayerCommand {

    public ChangePocketInstanceCmd() {
        super("change", "server.pietru_utils.commands.pocket.change.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world) {
        // CMD executed by player only
        if (!ctx.isPlayer()) return;

        // A missing Player component makes the command do nothing, without telling the sender.
        Player player = store.getComponent(ref, Player.getComponentType());
        if (player != null) {
            player.getPageManager().openCustomPage(ref, store, new PocketCreationMenu(playerRef, CustomPageLifetime.CanDismiss));
        }
    }
}
