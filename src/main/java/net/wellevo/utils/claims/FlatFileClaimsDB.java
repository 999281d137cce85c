package net.wellevo.utils.claims;

import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.Constants;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.UUID;

import net.wellevo.components.ClaimData;

import org.joml.Vector3i;

/**
 * Plots are stored as Claims/Plots/<name>.txt and player names as Claims/Names/<uuid>.txt. Each
 * claimed chunk is a Claims/Chunk/<x>_<z>.txt file in the world's save folder, holding the name of
 * the plot that owns it.
 */
public class FlatFileClaimsDB extends ClaimsDB {

    private final Path storage = Constants.UNIVERSE_PATH.resolve("Claims");
    private final Path plots = storage.resolve("Plots");
    private final Path names = storage.resolve("Names");

    /**
     * A folder that cannot be created is rethrown unchecked, so the store is never built without
     * its folders.
     */
    protected FlatFileClaimsDB() {
        try {
            Files.createDirectories(storage);
            Files.createDirectories(plots);
            Files.createDirectories(names);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Creates a new plot, returns false if already exists
     * @param claimData - sets selected plot to this plot
     */
    @Override
    public boolean create_plot(String plot_name, UUID owner, ClaimData claimData) {
        // Characters not allowed in file names become '-', e.g. "a/b:c" gives "a-b-c", so the name
        // stays a single file inside plots. This sanitized name is what the chunk files and claim
        // data store.
        plot_name = plot_name.replaceAll("[\\\\/:*?\"<>|]", "-");
        Path path = plots.resolve(plot_name + ".txt").normalize();
        if (Files.exists(path) || Files.isDirectory(path)) return false;

        var plot = FlatFilePlot.get(path);
        plot.set_role(owner, Plot.OWNER);
        plot.save();

        if (claimData != null) {
            claimData.selected_plot = plot_name;
            claimData.add_claim(plot_name);
        }

        return true;
    }

    @Override
    public boolean remove_plot(String plot_name, UUID uuid, ClaimData claimData) {
        Path path = plot_path(plot_name);
        if (path == null || !Files.exists(path) || Files.isDirectory(path)) return false;

        var p = get_plot(plot_name);

        if (!p.is_owner(uuid)) return false;
        // The removal happens in save(): with remove set, it deletes the plot files and unclaims
        // the plot's chunks.
        p.remove = true;
        p.save();

        // claimData must be non-null here, unlike in create_plot.
        if (plot_name.equals(claimData.selected_plot)) claimData.selected_plot = null;
        claimData.known_claims.remove(plot_name);
        return true;
    }


    /**
     * Retrieves plot given a plot name, or null if it does not exist
     */
    @Override
    public FlatFilePlot get_plot(String plot_name) {
        Path path = plot_path(plot_name);
        if (path == null || Files.notExists(path) || Files.isDirectory(path)) return null;

        return FlatFilePlot.get(path);
    }


    /**
     * Returns the file of the plot with this name, or null if it would lie outside the plots folder
     */
    private Path plot_path(String plot_name) {
        Path path = plots.resolve(plot_name + ".txt").normalize();
        // Normalizing before the prefix check catches names like "../Names/x", which would
        // otherwise resolve outside plots.
        return path.startsWith(plots.normalize()) ? path : null;
    }



    /**
     * Returns true if this chunk-position is claimed and the permission in question is false,
     * or if the world does not exist
     */
    @Override
    public boolean chunkClaimCheckShouldBlock(UUID uuid, String worldName, String blockName, Vector3i target, String action) {
        var world = Universe.get().getWorld(worldName);
        if (world == null) return true;

        Path p = world.getSavePath().resolve("Claims", "Chunk");

        // target is a block position, but chunk files are keyed by chunk coordinates.
        int x = ChunkUtil.chunkCoordinate(target.x);
        int z = ChunkUtil.chunkCoordinate(target.z);

        String file = x + "_" + z + ".txt";

        p = p.resolve(file);

        // An unclaimed chunk never blocks. A chunk naming a plot whose file is gone always blocks,
        // because the flag lookup then returns false.
        if (Files.isRegularFile(p)) {
            try {
                String plot = Files.readString(p);
                return !get_claim_datas_b_flag_state(plot, uuid, action);

            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }


    /**
     * returns true if the player's role in this plot has this flag set to true, otherwise returns false.
     */
    @Override
    public boolean get_claim_datas_b_flag_state(String plot_name, UUID uuid, String action) {
        Path path = plot_path(plot_name);
        if (path == null || Files.notExists(path) || Files.isDirectory(path)) return false;

        FlatFilePlot plot = FlatFilePlot.get(path);

        // Only "true" (in any case) grants the action. Owners get "true" by default unless the
        // flag is set otherwise.
        return Boolean.parseBoolean(plot.get_perm(uuid, action));
    }


    /**
     * x and z are already chunk coordinates here. Returns the owning plot name, or null if the
     * chunk is unclaimed or the world is unknown.
     */
    @Override
    public String getChunkClaim(String worldName, int x, int z) {
        var world = Universe.get().getWorld(worldName);
        if (world == null) return null;

        Path p = world.getSavePath().resolve("Claims", "Chunk");

        String file = x + "_" + z + ".txt";

        p = p.resolve(file);

        if (Files.isRegularFile(p)) {
            try {
                return Files.readString(p);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }
    
    
    /**
     * Claims a chunk for a claim
     * @param x: the chunk x-pos
     * @param z: the chunk z-pos
     */
    @Override
    public boolean claimChunk(String plot_name, String worldName, int x, int z, boolean force) {
        var world = Universe.get().getWorld(worldName);
        if (world == null) return false;

        Path p = world.getSavePath().resolve("Claims", "Chunk");

        String file = x + "_" + z + ".txt";

        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            return false;
        }

        p = p.resolve(file);

        if (Files.isRegularFile(p)) {
            // Without force, an existing claim is kept whoever holds it.
            if (!force) return false;
        }

        try {
            // The plot is looked up before the chunk file is written, so this method never writes
            // a chunk file naming a plot that does not exist.
            var plot = get_plot(plot_name);
            if (plot == null) return false;
            // A forced claim takes the chunk from the plot that held it.
            var held = Files.isRegularFile(p) ? get_plot(Files.readString(p)) : null;
            if (held != null) {
                held.remove_chunk(world.getWorldConfig().getUuid(), x, z);
                held.save();
            }
            Files.writeString(p, plot_name, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            plot.add_chunk(world.getWorldConfig().getUuid(), x, z);
            plot.save();
            return true;

        } catch (IOException e) {
            return false;
        }

    }


    /**
     * Un-Claims a chunk for a claim
     * @param x: the chunk x-pos
     * @param z: the chunk z-pos
     */
    @Override
    public boolean unclaimChunk(String plot_name, String worldName, int x, int z, boolean force) {
        var world = Universe.get().getWorld(worldName);
        if (world == null) return false;

        Path p = world.getSavePath().resolve("Claims", "Chunk");

        String file = x + "_" + z + ".txt";

        p = p.resolve(file);

        if (!Files.isRegularFile(p)) {
            if (!force) return false;
        }

        try {
            String plot_txt = Files.readString(p);
            // Without force, only the plot named in the chunk file can release it.
            if (!plot_txt.equals(plot_name) && !force) return false;

            Files.deleteIfExists(p);
            var plot = get_plot(plot_txt);

            // the plot file may already be gone, e.g. while the plot itself is being removed
            if (plot != null) {
                plot.remove_chunk(world.getWorldConfig().getUuid(), x, z);

                plot.save();
            }
            return true;

        } catch (IOException e) {
            return false;
        }

    }


    @Override
    public void remember_player_name(UUID uuid, String name) {
        try {
            Files.writeString(names.resolve(uuid.toString() + ".txt"), name, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String get_player_name(UUID uuid) {
        // Players with no stored name fall back to their UUID string.
        if (Files.notExists(names.resolve(uuid.toString() + ".txt")))
            return uuid.toString();

        try {
            return Files.readString(names.resolve(uuid.toString() + ".txt"));
        } catch (IOException e) {
            return uuid.toString();
        }
    }
}
