/*
 * Admin join: puts the caller into the plot covering their current chunk as MEMBER, with no invite
 * check, then adds that plot to their ClaimData and selects it. Standing in an unclaimed chunk
 * produces no message. A claim name with no matching plot reports no_plot and changes nothing.
 */
package net.wellevo.commands.claims;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import net.wellevo.components.ClaimData;
import net.wellevo.utils.claims.ClaimsDB;
import net.wellevo.utils.claims.Plot;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PlotJoinAdminCmd extends AbstractPlayerCommand {

    public PlotJoinAdminCmd() {
        super("join", "server.sample_utils.commands.admin_plot_join.desc");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext commandContext, @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        if (!commandContext.isPlayer()) return;
        Player player = store.getComponent(ref, Player.getComponentType());
        if (player == null) return;
        // Created before the world check, so even a call that stops there leaves the player with a
        // ClaimData component.
        ClaimData data = store.ensureAndGetComponent(ref, ClaimData.getComponentType());
        // Stops silently when the player has no world, before their position is read.
        if (playerRef.getWorldUuid() == null) return;
        Transform transform = playerRef.getTransform();
        // The world name plus the chunk coordinates of x and z identify the claim, so the plot
        // joined is the one that owns the chunk the admin stands in.
        String claim = ClaimsDB.get().getChunkClaim(world.getName(),
                ChunkUtil.chunkCoordinate(transform.getPosition().x),
                ChunkUtil.chunkCoordinate(transform.getPosition().z));
        if (claim != null) {
            Plot plot = ClaimsDB.get().get_plot(claim);
            UUID id = playerRef.getUuid();
            if (plot != null) {
                // The role is set directly; PlotJoinCmd instead requires is_invited and joins
                // through join_if_invited.
                plot.set_role(id, Plot.MEMBER);
                data.selected_plot = claim;
                data.add_claim(claim);
                playerRef.sendMessage(Message.translation("server.sample_utils.claims.invite.success")
                        .param("plot", plot.plot_name));
            } else {
                // Unlike AdminClaimCmd, a claim name with no plot is only reported here and the
                // chunk is not unclaimed.
                playerRef.sendMessage(Message.translation("server.sample_utils.claims.invite.no_plot"));
            }
        }
    }
}
