/*
 * Keeps one in-memory plot per file path and stores it as a text file of keyword lines
 * ("checksum", "plot_name", "role", "flag", "world", "chunk", "player"). get() is the entry point:
 * it returns the cached instance or builds one, which loads the main file and falls back to
 * ".bak", then ".bak2". get() also records the plot in the shared access_log and saves the oldest
 * entry once the log outgrows in_memory_plot_buffer. save() either deletes the plot's files and
 * unclaims its chunks through ClaimsDB when remove is set, or rotates the backups and rewrites the
 * file with a line-count checksum.
 */
package net.wellevo.utils.claims;

import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.stream.Stream;

public class FlatFilePlot extends Plot {

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();


    /**
     * Cache keyed by path, so equal paths share one instance and its edits; entries leave it only
     * in save's remove branch, not when the access log drops them.
     */
    static HashMap<Path, FlatFilePlot> plots = new HashMap<>();


    Path path;

    /**
     * Example with the default buffer of 100: the 101st distinct plot makes the log size 101, so
     * the oldest plot is polled and saved, but it stays in the cache and is re-queued on its next
     * get.
     */
    public static FlatFilePlot get(Path path) {
        FlatFilePlot ret;
        if (plots.containsKey(path)) {
            ret = plots.get(path);
        } else {
            ret = new FlatFilePlot(path);
            plots.put(path, ret);
        }

        if (!access_log.contains(ret)) {
            access_log.offer(ret);
        }

        if (access_log.size() > in_memory_plot_buffer) {
            Plot p = access_log.poll();
            if (p != null) {
                p.save();
            }
        }

        return ret;
    }


    /**
     * A file that fails to load (read error or checksum mismatch) is retried from ".bak", then
     * ".bak2"; a successful backup load calls save() at once so the main file is rewritten from
     * the recovered data.
     */
    protected FlatFilePlot(Path path) {
        this.path = path;
        if (Files.isRegularFile(path)) {
            try {
                load_plot(path, "Plot %s File Checksum error");
            } catch (Exception e) {
                LOGGER.at(Level.SEVERE).withCause(e).log("Plot %s load error".formatted(path));

                Path bak = Path.of(path + ".bak");
                if (Files.isRegularFile(bak)) {
                    try {
                        load_plot(bak, "Plot %s File Checksum error on both base and backup 1 file...");
                        save();
                    } catch (Exception ex) {
                        LOGGER.at(Level.SEVERE).withCause(ex).log("Plot %s load error".formatted(bak));
                        Path bak2 = Path.of(path + ".bak2");
                        if (Files.isRegularFile(bak2)) {
                            try {
                                load_plot(bak2, "Plot %s File Checksum error on both base and backup files...");
                                save();
                            } catch (Exception exx) {
                                LOGGER.at(Level.SEVERE).withCause(exx).log("Plot %s load error".formatted(bak2));
                            }
                        } else {
                            LOGGER.at(Level.SEVERE)
                                    .withCause(e)
                                    .log("An Error has occurred while loading plot file...");
                        }
                    }
                } else {
                    LOGGER.at(Level.SEVERE)
                            .withCause(e)
                            .log("An Error has occurred while loading plot file...");
                }
            }
        }

        // The name falls back to the file name without its extension, e.g. "farm.txt" gives
        // "farm"; a name like ".hidden" has its dot at index 0 and is kept whole.
        if (plot_name == null || plot_name.equals(UNKNOWN)) {
            plot_name = path.getFileName().toString();
            int dot = plot_name.lastIndexOf(".");
            if (dot > 0) //filter out hidden files
                plot_name = plot_name.substring(0, dot);
        }
    }


    /**
     * The single-element arrays and AtomicIntegers carry parse state out of the lambda. The role
     * cursor ends on WORLD after the defaults are added, so flag lines before any role line go to
     * the world role. The checksum compares the total line count with the number on the "checksum"
     * line; an empty file has zero of both and passes.
     */
    protected void load_plot(Path desired_path, String checksum_error) throws Exception {
        try (Stream<String> lines = Files.lines(desired_path)) {
            // Init
            roles.clear();
            player_roles.clear();
            chunks.clear();
            String[] role = {MEMBER};
            roles.put(role[0], new HashMap<>());
            roles.put((role[0] = OWNER), new HashMap<>());
            roles.put((role[0] = VISITOR), new HashMap<>());
            roles.put((role[0] = WORLD), new HashMap<>());
            UUID[] world = {null};
            AtomicInteger wanted_chk = new AtomicInteger();
            AtomicInteger file_chk = new AtomicInteger();
            lines
                    .forEach(line -> process_data_line(line, file_chk, wanted_chk, role, world));
            int expected_checksum = wanted_chk.get();
            int actual_checksum = file_chk.get();
            if (expected_checksum != actual_checksum) {
                throw new RuntimeException(checksum_error);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * The prefix tests are separate ifs on the progressively stripped line, so their order
     * matters: a remainder left by one prefix is still tested against the later ones.
     */
    private void process_data_line(String line, AtomicInteger file_chk, AtomicInteger wanted_chk, String[] role,
                                   UUID[] world) {
        file_chk.getAndIncrement();
        if (line.startsWith("checksum ")) {
            line = line.substring("checksum ".length());
            wanted_chk.set(Integer.parseInt(line));
        }
        if (line.startsWith("role ")) {
            line = line.substring("role ".length());
            try {
                role[0] = line;
                roles.putIfAbsent(role[0], new HashMap<>());
            } catch (Exception ignored) {
            }
        }
        if (line.startsWith("flag ")) {
            line = line.substring("flag ".length());
            // Splits on the first space only, so "build true" gives flag "build" with value
            // "true"; a line without a value throws here and is ignored.
            String[] data = line.split(" ", 2);
            try {
                roles.get(role[0]).put(data[0], data[1]);
            } catch (Exception ignored) {
            }
        }
        if (line.startsWith("player ")) {
            line = line.substring("player ".length());
            String[] data = line.split(" ", 2);
            try {
                player_roles.put(UUID.fromString(data[0]), data[1]);
            } catch (Exception ignored) {
            }
        }
        if (line.startsWith("world ")) {
            line = line.substring("world ".length());
            try {
                world[0] = UUID.fromString(line);
                chunks.putIfAbsent(world[0], new HashSet<>());
            } catch (Exception ignored) {
            }
        }
        if (line.startsWith("chunk ")) {
            line = line.substring("chunk ".length());
            try {
                // Chunk lines before any world line have no current world and are dropped.
                if (world[0] != null)
                    chunks.get(world[0]).add(Long.parseLong(line));
            } catch (Exception ignored) {
            }
        }
        if (line.startsWith("plot_name ")) {
            line = line.substring("plot_name ".length());
            try {
                plot_name = line;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Makes a nested save of the same instance return at once; it is cleared again on write
     * failure so later saves can run.
     */
    boolean isSaving = false;

    @Override
    public void save() {

        if (remove) {
            try {
                // The plot file is deleted before unclaiming, so get_plot inside unclaimChunk
                // finds no file and does not save this plot again.
                Files.deleteIfExists(path);
                Files.deleteIfExists(Path.of(path + ".bak"));
                Files.deleteIfExists(Path.of(path + ".bak2"));
                var db = ClaimsDB.get();
                // The name is reset to the file name stem so it equals the plot name stored in
                // each chunk file, letting unclaimChunk's name check pass.
                plot_name = path.getFileName().toString();
                int dot = plot_name.lastIndexOf(".");
                if (dot > 0) //filter out hidden files
                    plot_name = plot_name.substring(0, dot);
                chunks
                        .forEach((uuid, longs) -> {
                            World world = Universe.get().getWorld(uuid);
                            // Chunks in worlds that are not currently loaded are skipped and keep
                            // their chunk files.
                            if (world == null) return;

                            String world_name = world.getName();
                            longs.forEach(l ->
                                    db.unclaimChunk(plot_name, world_name, ChunkUtil.xOfChunkIndex(l), ChunkUtil.zOfChunkIndex(l)));
                        });
                while (access_log.contains(this)) access_log.remove(this);
                plots.remove(path);

                return;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        if (isSaving) {
            return;
        }

        isSaving = true;

        // Rotation runs before the write, so afterwards ".bak" holds the previous save and ".bak2"
        // the one before it; copy failures are only logged and the write still proceeds.
        if (Files.exists(path)) {
            Path bak = Path.of(path + ".bak");
            Path bak2 = Path.of(path + ".bak2");
            try {
                if (Files.exists(bak)) Files.copy(bak, bak2, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                LOGGER.at(Level.SEVERE)
                        .withCause(e)
                        .log("An Error has occurred while backing up plot file...");
            }
            try {
                Files.copy(path, bak, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                LOGGER.at(Level.SEVERE)
                        .withCause(e)
                        .log("An Error has occurred while backing up plot file...");
            }
        }

        // One count per written line: the checksum and plot_name lines, each role, flag, world,
        // chunk and player line. Example: the four default roles with no flags, one world with
        // three chunks and one player gives 2 + 4 + 0 + 1 + 3 + 1 = 11.
        int checksum = 1;
        checksum++;
        checksum += roles.size();
        checksum += roles.values().stream().mapToInt(HashMap::size).sum();
        checksum += chunks.size();
        checksum += chunks.values().stream().mapToInt(Set::size).sum();
        checksum += player_roles.size();

        //convert the plot into a data section
        StringBuilder data = new StringBuilder();
        data.append("checksum ").append(checksum).append("\n");
        // The first line has no leading newline; every later line is prefixed with one, so the
        // file has exactly the counted lines and no trailing newline.
        data.append("plot_name ").append(plot_name);
        for (String key : roles.keySet()) {
            data.append("\n").append("role ").append(key);
            roles.get(key).forEach((flag, value) -> data.append("\n").append("flag ").append(flag).append(" ").append(value));
        }

        for (UUID key : chunks.keySet()) {
            data.append("\n").append("world ").append(key);
            chunks.get(key).forEach(value -> data.append("\n").append("chunk ").append(value));
        }

        player_roles.forEach((uuid, role) -> data.append("\n").append("player ").append(uuid).append(" ").append(role));

        try {
            // The parent folder is recreated in case it was removed, since the write would fail
            // without it.
            Files.createDirectories(path.getParent());
            Files.writeString(path, data.toString(), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            isSaving = false;
            throw new RuntimeException(e);
        }

        isSaving = false;
    }

}
