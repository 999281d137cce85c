/*
 * Opens the plot menu for the calling player. Before opening it, the command makes sure the player
 * has a ClaimData component, a selected plot, and a fresh check of the plot they stand in. The
 * command name is read from the claims config once, when this object is built, so changing the
 * configured name only affects instances built later. The join subcommand is registered alongside
 * it.
 */
package net.wellevo.commands.claims;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import net.wellevo.Main;
import net.wellevo.components.ClaimData;
import net.wellevo.uis.PlotMenu;
import net.wellevo.utils.claims.ClaimHelper;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Player plot menu command, named by the configured plot_menu_cmd. Its join subcommand accepts a
 * plot invite.
 */
public class PlotCmd extends AbstractPlayerCommand {

    public PlotCmd() {
        super(Main.getClaimsConfig().get().plot_menu_cmd, "server.sample_utils.commands.plot.desc");
        addSubCommand(new PlotJoinCmd());
    }

    @Override
    protected void execute(@NonNullDecl CommandContext commandContext, @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        // It returns quietly, with no message, for a sender that is not a player.
        if (!commandContext.isPlayer()) return;
        Player player = store.getComponent(ref, Player.getComponentType());
        // It also returns quietly when the entity lacks the Player component.
        if (player == null) return;
        // ensureAndGetComponent adds ClaimData when the player has none, so the helpers below
        // always receive a component.
        ClaimData data = store.ensureAndGetComponent(ref, ClaimData.getComponentType());
        // Both helpers work on the ensured data before the page is built and opened.
        ClaimHelper.ensureSelected(playerRef, data);
        ClaimHelper.checkPlotHere(playerRef, data, false);
        player.getPageManager().openCustomPage(ref, store, new PlotMenu(playerRef, CustomPageLifetime.CanDismiss, false));
    }
}
