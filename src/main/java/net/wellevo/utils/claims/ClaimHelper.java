/*
 * Bridges game events and commands to the claim store. It checks whether an action is allowed at a
 * block, finds the plot owning a chunk, and claims or unclaims chunks for a player's selected plot
 * within configured limits. Each chunk a claim change touches is queued in
 * WorldMapUpdate.world_update_q under its world name so the map can be redrawn. ensureSelected
 * keeps a player's ClaimData pointing at an existing plot, creating one when the player has none.
 */
package net.wellevo.utils.claims;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Map;
import java.util.UUID;

import net.wellevo.Main;
import net.wellevo.components.ClaimData;
import net.wellevo.configs.ClaimsConfig;
import net.wellevo.systems.claims.tick.WorldMapUpdate;

import org.joml.Vector3i;

public class ClaimHelper {
    /**
     * Returns true (allowed) whenever protection does not apply: the world is excluded by config,
     * the block's y lies outside the protected band, or no world by that name is loaded. Only
     * after these checks is the store asked whether to block.
     */
    public static boolean canDoAction(UUID uuid, String worldName, String blockName,  Vector3i target, String action) {
        ClaimsConfig cfg = Main.getClaimsConfig().get();
        if(!cfg.isWorldAllowed(worldName)) return true;
        if(cfg.max_chunk_y_protect < target.y || target.y < cfg.min_chunk_y_protect) return true;
        if(Universe.get().getWorld(worldName) == null) return true;
        if(ClaimsDB.get().chunkClaimCheckShouldBlock(uuid, worldName, blockName, target, action)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * For a block event that hits an entity: refused only when the entity is a player whose role
     * in the claim there lacks the action.
     */
    public static boolean canDoAction(Store<EntityStore> store, Ref<EntityStore> ref, String blockName, Vector3i target, String action) {
        Player player = store.getComponent(ref, Player.getComponentType());
        World world = player != null ? player.getWorld() : null;
        PlayerRef player_ref = store.getComponent(ref, PlayerRef.getComponentType());
        if (world == null || player_ref == null) return true;
        return canDoAction(player_ref.getUuid(), world.getName(), blockName, target, action);
    }

    /**
     * Checks permission for the world itself rather than for a player. Unclaimed blocks are
     * allowed. Otherwise the plot's WORLD entry for the action is parsed, so a missing or
     * non-"true" value denies.
     */
    public static boolean canDoAction(String worldName, String blockName,  Vector3i target, String action) {
        Plot p = getClaimAt(worldName, target);
        if(p == null) return true;
        else return Boolean.parseBoolean(p.get_perm(Plot.WORLD, action));
    }

    public static Plot getClaimAt(String worldName,  Vector3i target) {
        if(!Main.getClaimsConfig().get().isWorldAllowed(worldName)) return null;
        if(Universe.get().getWorld(worldName) == null) return null;
        String pn = ClaimsDB.get().getChunkClaimFromBlock(worldName, target);
        if(pn == null) return null;
        return ClaimsDB.get().get_plot(pn);
    }

    /**
     * Returns without effect when new claims are disabled, the world is marked delete-on-remove,
     * or the selected plot is missing. The chunk is queued for a map redraw before the limit
     * check, so a refused claim still triggers a redraw. force skips the chunk limit and is passed
     * on to the store.
     */
    public static void claimChunk(Ref<EntityStore> ref, ClaimData claimData, String world, int x, int z, boolean force) {
        if(!Main.getClaimsConfig().get().allow_new_chunk_claims) return;
        World wrld = Universe.get().getWorld(world);
        if(wrld != null && wrld.getWorldConfig().isDeleteOnRemove()) return;
        ClaimsDB db = ClaimsDB.get();
        Plot p = db.get_plot(claimData.selected_plot);
        if(p == null) return;
        // The queue is keyed by world name. indexChunk packs x and z into one long, and the set
        // drops duplicate chunks.
        WorldMapUpdate.world_update_q.putIfAbsent(world, new LongOpenHashSet());
        WorldMapUpdate.world_update_q.get(world).add(ChunkUtil.indexChunk(x ,z));
        if(force) {
            db.claimChunk(claimData.selected_plot, world, x, z, true);
            return;
        }
        int limit = get_max_chunks(p);
        int current = p.count_claimed_chunks();
        if(current >= limit) return;
        db.claimChunk(claimData.selected_plot, world, x, z, false);
    }

    public static void unclaimChunk(Ref<EntityStore> ref, ClaimData claimData, String world, int x, int z, boolean force) {
        ClaimsDB db = ClaimsDB.get();
        WorldMapUpdate.world_update_q.putIfAbsent(world, new LongOpenHashSet());
        WorldMapUpdate.world_update_q.get(world).add(ChunkUtil.indexChunk(x ,z));
        db.unclaimChunk(claimData.selected_plot, world, x, z, force);
    }

    /**
     * Starts from max_chunks_per_player. When scaling is on, it adds extra_chunks_per_player for
     * each member whose role is neither VISITOR nor OWNER, then caps the total at
     * total_max_chunks_per_plot. E.g. base 10, extra 5 and two such members give 20, or the cap if
     * that is smaller.
     */
    public static int get_max_chunks(Plot splot) {
        ClaimsConfig cfg = Main.getClaimsConfig().get();
        int limit = cfg.max_chunks_per_player;
        if(cfg.scale_max_chunks_by_player_count) {
            for (Map.Entry<UUID, String> entry : splot.player_roles.entrySet()) {
                String role = entry.getValue();
                if (!role.equals(Plot.VISITOR) && !role.equals(Plot.OWNER)) {
                    limit += cfg.extra_chunks_per_player;
                }
            }
        }
        return Math.min(limit, cfg.total_max_chunks_per_plot);
    }

    /**
     * Records the player's name, creates a first plot when the player knows none, and defaults a
     * blank selection to the first known claim.
     */
    public static void ensureSelected(PlayerRef playerRef, ClaimData data) {
        ClaimsDB.get().remember_player_name(playerRef.getUuid(), playerRef.getUsername());
        if(data.known_claims.isEmpty()) ClaimsDB.get().create_plot(playerRef.getUuid(), data);
        if(data.selected_plot == null || data.selected_plot.isBlank()) {
            data.selected_plot = data.known_claims.getFirst();
        }
        Plot plot = ClaimsDB.get().get_plot(data.selected_plot);
        // Loops until the selection names an existing plot. Each pass takes the first known claim;
        // a plot that is missing, or where the player has no role, has that role cleared and is
        // removed from the list. Once the list runs empty, a new plot is created.
        while(plot == null) {
            if(data.known_claims.isEmpty()) ClaimsDB.get().create_plot(playerRef.getUuid(), data);
            data.selected_plot = data.known_claims.getFirst();
            plot = ClaimsDB.get().get_plot(data.selected_plot);
            if(plot != null && plot.has_role(playerRef.getUuid())) continue;
            // Drop claims that no longer exist or that the player has no role in
            if(plot != null) plot.clear_role(playerRef.getUuid());
            data.known_claims.remove(data.selected_plot);
            plot = null;
        }
    }

    /**
     * Adds the plot claiming the player's current chunk to their known claims when they hold a
     * role in it, or whenever force is set. With force, a newly added claim also becomes the
     * selection.
     */
    public static void checkPlotHere(PlayerRef playerRef, ClaimData data, boolean force) {
        if(playerRef.getWorldUuid() == null) return;
        World world = Universe.get().getWorld(playerRef.getWorldUuid());
        if(world == null) return;
        Transform transform = playerRef.getTransform();
        String claim = ClaimsDB.get().getChunkClaim(world.getName(), ChunkUtil.chunkCoordinate(transform.getPosition().x), ChunkUtil.chunkCoordinate(transform.getPosition().z));
        if(claim != null) {
            Plot plot = ClaimsDB.get().get_plot(claim);
            if(plot != null && (plot.has_role(playerRef.getUuid()) || force)) {
                if(!data.known_claims.contains(claim)) {
                    data.add_claim(claim);
                    if(force) data.selected_plot = claim;
                }
            }
        }
    }
}
