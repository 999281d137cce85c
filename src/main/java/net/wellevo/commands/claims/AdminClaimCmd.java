/*
 * Admin version of the claim menu command. With here=true it can make the admin OWNER of the plot
 * under their current chunk, when that plot has no roles or has_any_valid_non_owner_members
 * returns false. With know=true it only adds that plot to the admin's ClaimData and selects it,
 * leaving roles unchanged. In both branches, a chunk whose stored claim name has no matching plot
 * is released through unclaimChunk. Afterwards the selection helpers run and the claim menu opens
 * with true, where ClaimCmd passes false.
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

public class AdminClaimCmd extends AbstractPlayerCommand {
    /**
     * Only an explicit true runs the takeover branch; a missing value or false skips it.
     */
    OptionalArg<Boolean> here = withOptionalArg("here", "Should try claim abandoned plot...", ArgTypes.BOOLEAN);
    /**
     * Only an explicit true runs the branch that records the plot under the player without giving
     * any role.
     */
    OptionalArg<Boolean> know = withOptionalArg("know", "Add plot to known...", ArgTypes.BOOLEAN);

    /**
     * The command name comes from the caller; AdminPlotCmd passes the configured claim menu
     * command name.
     */
    public AdminClaimCmd(String cmd) {
        super(cmd, "server.sample_utils.commands.admin_claim.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext commandContext, @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        if (!commandContext.isPlayer()) return;
        Player player = store.getComponent(ref, Player.getComponentType());
        if (player == null) return;
        // Creates the ClaimData component when the player has none, so the add_claim and
        // selected_plot writes below always have a target.
        ClaimData data = store.ensureAndGetComponent(ref, ClaimData.getComponentType());

        // Both flags may be given in one call: the here branch runs first, then the know branch
        // looks up the same chunk again and calls add_claim a second time for the same claim.
        if (here.provided(commandContext) && here.get(commandContext)) {
            Transform transform = playerRef.getTransform();
            // The position's x and z are turned into chunk coordinates, and together with the
            // world name they give the claim name stored for that chunk, or null when it is
            // unclaimed.
            String claim = ClaimsDB.get().getChunkClaim(
                    store.getExternalData().getWorld().getName(),
                    ChunkUtil.chunkCoordinate(transform.getPosition().x),
                    ChunkUtil.chunkCoordinate(transform.getPosition().z));
            if (claim != null) {
                Plot p = ClaimsDB.get().get_plot(claim);
                if (p != null) {
                    // This test uses has_any_valid_non_owner_members, where ClaimCmd uses
                    // has_any_valid_members.
                    if (p.player_roles.isEmpty() || !p.has_any_valid_non_owner_members()) {
                        p.set_role(playerRef.getUuid(), Plot.OWNER);
                        data.add_claim(claim);
                        data.selected_plot = claim;
                    }
                } else {
                    // The chunk refers to a claim name that get_plot cannot resolve, so the
                    // chunk's claim entry is removed instead of being left pointing at no plot.
                    ClaimsDB.get().unclaimChunk(claim, store.getExternalData().getWorld().getName(),
                            ChunkUtil.chunkCoordinate(transform.getPosition().x),
                            ChunkUtil.chunkCoordinate(transform.getPosition().z), true);
                }
            }
        }
        if (know.provided(commandContext) && know.get(commandContext)) {
            Transform transform = playerRef.getTransform();
            String claim = ClaimsDB.get().getChunkClaim(
                    store.getExternalData().getWorld().getName(),
                    ChunkUtil.chunkCoordinate(transform.getPosition().x),
                    ChunkUtil.chunkCoordinate(transform.getPosition().z));
            if (claim != null) {
                Plot p = ClaimsDB.get().get_plot(claim);
                if (p != null) {
                    // Unlike the here branch, this does not check members or call set_role, so the
                    // player's roles in the plot stay as they were.
                    data.add_claim(claim);
                    data.selected_plot = claim;
                } else {
                    ClaimsDB.get().unclaimChunk(claim, store.getExternalData().getWorld().getName(),
                            ChunkUtil.chunkCoordinate(transform.getPosition().x),
                            ChunkUtil.chunkCoordinate(transform.getPosition().z), true);
                }
            }
        }
        // Runs after both branches, so the selection helpers see any claim added above; the true
        // passed here and to PlotClaimMenu is where ClaimCmd passes false.
        ClaimHelper.ensureSelected(playerRef, data);
        ClaimHelper.checkPlotHere(playerRef, data, true);
        player.getPageManager().openCustomPage(ref, store, new PlotClaimMenu(playerRef, CustomPageLifetime.CanDismiss, true));
    }
}
