/*
 * Player claim menu command. With here=true it lets the caller become OWNER of the plot covering
 * their current chunk, but only when that plot has no roles or has_any_valid_members returns
 * false; the claim is then added to their ClaimData and selected. Whether or not that happens, the
 * selection helpers run and the claim menu opens with false, where AdminClaimCmd passes true.
 */
package net.wellevo.commands.claims;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import net.wellevo.components.ClaimData;
import net.wellevo.uis.PlotClaimMenu;
import net.wellevo.utils.claims.ClaimHelper;
import net.wellevo.utils.claims.ClaimsDB;
import net.wellevo.utils.claims.Plot;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class ClaimCmd extends AbstractPlayerCommand {

    /**
     * Assigned in the constructor; only an explicit true runs the takeover, and a missing value or
     * false skips it.
     */
    OptionalArg<Boolean> here;

    public ClaimCmd(String cmd) {
        super(cmd, "server.sample_utils.commands.claim.desc");
        here = withOptionalArg("here", "Should try claim abandoned plot...", ArgTypes.BOOLEAN);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext commandContext, @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        if (!commandContext.isPlayer()) return;
        Player player = store.getComponent(ref, Player.getComponentType());
        if (player == null) return;
        ClaimData data = store.ensureAndGetComponent(ref, ClaimData.getComponentType());
        if (here.provided(commandContext) && here.get(commandContext)) {
            Transform transform = playerRef.getTransform();
            String claim = ClaimsDB.get().getChunkClaim(store.getExternalData().getWorld().getName(),
                    ChunkUtil.chunkCoordinate(transform.getPosition().x),
                    ChunkUtil.chunkCoordinate(transform.getPosition().z));
            // An unclaimed chunk, or a claim name with no plot, leaves everything unchanged;
            // unlike AdminClaimCmd, no unclaimChunk call happens here.
            if (claim != null) {
                Plot p = ClaimsDB.get().get_plot(claim);
                // Example: a plot with entries in player_roles, for which has_any_valid_members
                // returns false, can be taken; if it returns true, the takeover is refused with no
                // message.
                if (p != null && (p.player_roles.isEmpty() || !p.has_any_valid_members())) {
                    p.set_role(playerRef.getUuid(), Plot.OWNER);
                    data.add_claim(claim);
                    data.selected_plot = claim;
                }
            }
        }
        // Runs even when no takeover happened, so calling the command with no arguments just opens
        // the menu for the current selection.
        ClaimHelper.ensureSelected(playerRef, data);
        ClaimHelper.checkPlotHere(playerRef, data, false);
        player.getPageManager().openCustomPage(ref, store, new PlotClaimMenu(playerRef, CustomPageLifetime.CanDismiss, false));
    }
}
