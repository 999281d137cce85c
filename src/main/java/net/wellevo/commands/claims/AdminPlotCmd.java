/*
 * Admin root command for plots. Its name is the configured plot menu command with Admin appended.
 * It carries the admin join and claim subcommands, and the import collection when enableImporters
 * is set. Run on its own, it makes sure the player has ClaimData, runs the selection helpers with
 * true and opens the plot menu with the true flag.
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

public class AdminPlotCmd extends AbstractPlayerCommand {

    public AdminPlotCmd() {
        // The config is read only here in the constructor, so later changes to the command names
        // or to enableImporters do not change this instance's name or subcommands.
        super(Main.getClaimsConfig().get().plot_menu_cmd + "Admin", "server.sample_utils.commands.admin_plot.desc");
        addSubCommand(new PlotJoinAdminCmd());
        addSubCommand(new AdminClaimCmd(Main.getClaimsConfig().get().claim_menu_cmd));
        if (Main.getClaimsConfig().get().enableImporters)
            addSubCommand(new Importers());
    }

    @Override
    protected void execute(@NonNullDecl CommandContext commandContext, @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        if (!commandContext.isPlayer()) return;
        Player player = store.getComponent(ref, Player.getComponentType());
        if (player == null) return;
        // Creates ClaimData on first use, so the two helpers and the menu below always get a
        // component.
        ClaimData data = store.ensureAndGetComponent(ref, ClaimData.getComponentType());
        ClaimHelper.ensureSelected(playerRef, data);
        ClaimHelper.checkPlotHere(playerRef, data, true);
        player.getPageManager().openCustomPage(ref, store, new PlotMenu(playerRef, CustomPageLifetime.CanDismiss, true));
    }
}
