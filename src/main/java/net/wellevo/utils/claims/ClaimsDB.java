/*
 * Abstract claim store with one process-wide instance. initDB installs a FlatFileClaimsDB and
 * copies the plot buffer size from config, get returns that instance, and shutdown clears Plot's
 * cache. Subclasses supply plot creation, lookup, chunk ownership and player-name storage. This
 * class adds overloads that turn block positions into chunk coordinates and default force to
 * false. get returns null until initDB has run.
 */
package net.wellevo.utils.claims;

import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;

import java.util.Locale;
import java.util.UUID;

import net.wellevo.Main;
import net.wellevo.components.ClaimData;
import net.wellevo.configs.ClaimsConfig;

import org.joml.Vector3i;

public abstract class ClaimsDB {
    private static ClaimsDB instance;

    public static ClaimsDB get() {
        return instance;
    }

    public static void initDB() {
        instance = new FlatFileClaimsDB();
        Plot.in_memory_plot_buffer = Main.getClaimsConfig().get().in_memory_plot_buffer;
    }

    public static void shutdown() {
        Plot.clear();
    }

    /**
     * Returns false only when the player is not online. Otherwise it tries names until the
     * abstract create_plot accepts one, e.g. a player named Steve gets "steve's plot", then
     * "steve's plot 2", and so on. Slashes and backslashes in the name become dashes.
     */
    public boolean create_plot(UUID player, ClaimData claimData) {
        PlayerRef pref = Universe.get().getPlayer(player);
        if(pref == null) return false;
        String base_plot_name = (pref.getUsername().toLowerCase(Locale.ROOT).replace("/","-").replace("\\","-")) + "'s plot";
        boolean stop = false;
        int i = 1;
        while(!stop) {
            stop = create_plot((i == 1 ? base_plot_name : base_plot_name + " " + i), player, claimData);
            i += 1;
        }
        return true;
    }
    public abstract boolean create_plot(String plotName, UUID player, ClaimData claimData);
    public abstract boolean remove_plot(String plotName, UUID player, ClaimData claimData);
    public abstract Plot get_plot(String plotName);
    public abstract boolean chunkClaimCheckShouldBlock(UUID uuid, String worldName, String blockName, Vector3i target, String action);
    public abstract boolean get_claim_datas_b_flag_state(String plotName, UUID uuid, String flag);

    /**
     * ChunkUtil.chunkCoordinate turns block x and z into chunk coordinates. The target's y plays
     * no part in the lookup.
     */
    public String getChunkClaimFromBlock(String worldName,  Vector3i target) {
        int x = ChunkUtil.chunkCoordinate(target.x);
        int z = ChunkUtil.chunkCoordinate(target.z);
        return getChunkClaim(worldName, x, z);
    }
    public abstract String getChunkClaim(String worldName, int x, int z);

    public boolean claimChunkFromBlock(String plot_name, String worldName,  Vector3i target) {
        return claimChunkFromBlock(plot_name, worldName, target, false);
    }
    public boolean claimChunkFromBlock(String plot_name, String worldName,  Vector3i target, boolean force) {
        int x = ChunkUtil.chunkCoordinate(target.x);
        int z = ChunkUtil.chunkCoordinate(target.z);
        return claimChunk(plot_name, worldName, x, z, force);
    }
    public boolean claimChunk(String plot_name, String worldName, int x, int z) {
        return claimChunk(plot_name, worldName, x, z, false);
    }
    public abstract boolean claimChunk(String plot_name, String worldName, int x, int z, boolean force);


    public boolean unclaimChunkFromBlock(String plot_name, String worldName,  Vector3i target) {
        return unclaimChunkFromBlock(plot_name, worldName, target, false);
    }
    public boolean unclaimChunkFromBlock(String plot_name, String worldName,  Vector3i target, boolean force) {
        int x = ChunkUtil.chunkCoordinate(target.x);
        int z = ChunkUtil.chunkCoordinate(target.z);
        return unclaimChunk(plot_name, worldName, x, z, force);
    }
    public boolean unclaimChunk(String plot_name, String worldName, int x, int z) {
        return unclaimChunk(plot_name, worldName, x, z, false);
    }
    public abstract boolean unclaimChunk(String plot_name, String worldName, int x, int z, boolean force);

    public abstract void remember_player_name(UUID uuid, String name);
    public abstract String get_player_name(UUID uuid);
}
