/*
 * Per-player component that stores the pocket world name and the selected pocket type as two
 * entries of a string map, plus a last teleport time, all persisted by CODEC. remove_pocket tears
 * down the world pockets/<name> by whichever route its state allows. A loaded world is flagged
 * delete-on-remove and removed as an instance on its own thread. A loadable world is loaded,
 * flagged and removed. Otherwise the save directory is deleted from disk. Both map entries are
 * cleared afterwards in every case.
 */
package net.wellevo.components;

import com.hypixel.hytale.builtin.instances.InstancesPlugin;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.map.MapCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Stream;

import net.wellevo.DataLib;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public class PocketData implements Component<EntityStore> {

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    private Map<String, String> pockets_data;
    public Instant last_teleport_timestamp;

    public static final BuilderCodec<PocketData> CODEC = BuilderCodec.builder(PocketData.class, PocketData::new)
            .append(new KeyedCodec<>("PocketsData", new MapCodec(Codec.STRING, HashMap::new, false)),
                    (data, value) -> data.pockets_data = value,
                    data -> data.pockets_data)
            .add()
            .append(new KeyedCodec<>("PocketLastTeleportTimestamp", Codec.INSTANT),
                    (data, value) -> data.last_teleport_timestamp = value,
                    data -> data.last_teleport_timestamp)
            .add()
            .build();

    public PocketData() {
        this.pockets_data = new HashMap<String, String>();
        this.last_teleport_timestamp = null;
    }

    public PocketData(PocketData clone) {
        this.pockets_data = new HashMap<String, String>(clone.pockets_data);
        this.last_teleport_timestamp = clone.last_teleport_timestamp;
    }

    @NullableDecl
    @Override
    public Component<EntityStore> clone() {
        return new PocketData(this);
    }

    public static ComponentType<EntityStore, PocketData> getComponentType() {
        return DataLib.PocketDataType;
    }

    public boolean has_pocket() {
        // A key that is present but holds null still counts as no pocket, so both conditions are
        // checked.
        return pockets_data.containsKey("pocket_world") && pockets_data.get("pocket_world") != null;
    }

    public String get_pocket_name() {
        return pockets_data.get("pocket_world");
    }

    public void set_pocket_name(String value) {
        pockets_data.put("pocket_world", value);
    }

    public boolean has_selected_pocket_type() {
        return pockets_data.containsKey("pocket_inst") && pockets_data.get("pocket_inst") != null;
    }

    public String get_selected_pocket_type() {
        return pockets_data.get("pocket_inst");
    }

    public void set_selected_pocket_type(String value) {
        pockets_data.put("pocket_inst", value);
    }

    public void remove_pocket() {
        // Without a stored pocket name nothing in the universe or on disk is touched; only the map
        // entries are cleared.
        if (has_pocket()) {
            String world_name = "pockets/" + get_pocket_name();

            World targetWorld = Universe.get().getWorld(world_name);
            if (targetWorld == null) {
                if (Universe.get().isWorldLoadable(world_name)) {
                    try {
                        // Waits for the load, then marks the world so that its files go with it.
                        Universe.get().loadWorld(world_name).join().getWorldConfig().setDeleteOnRemove(true);
                        Universe.get().removeWorld(world_name);
                    } catch (Exception ex) {
                        // If loading, flagging or removal throws, this falls back to deleting the
                        // save directory directly.
                        Path savePath = Universe.get().validateWorldPath(world_name);
                        try {
                            deleteDirectory(savePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The world cannot be loaded, so its directory is deleted outright and a
                    // warning asks for a manual check.
                    Path savePath = Universe.get().validateWorldPath(world_name);
                    try {
                        deleteDirectory(savePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LOGGER.at(Level.WARNING)
                            .log("Tried to emergency remove pocket in directory %s please check has it been removed successfully."
                                    .formatted(savePath.toString()));
                }
            } else {
                targetWorld.getWorldConfig().setDeleteOnRemove(true);
                // safeRemoveInstance is queued on the world's own executor rather than run on the
                // caller's thread, so remove_pocket returns before the world is gone.
                targetWorld.execute(() -> {
                    InstancesPlugin.safeRemoveInstance(targetWorld);
                });
            }
        }
        // Cleared even when deletion failed or is still pending, so has_pocket is false from here
        // on.
        pockets_data.remove("pocket_world");
        pockets_data.remove("pocket_inst");
    }

    public void deleteDirectory(Path pathToBeDeleted) throws IOException {
        try (Stream<Path> paths = Files.walk(pathToBeDeleted)) {
            // Reverse path order puts children before their parents, e.g. a/b/c before a/b before
            // a, so each directory is already empty when its turn comes.
            paths.sorted(Comparator.reverseOrder())
                    .forEach(path -> {
                        try {
                            // A failed delete is printed and skipped while the walk goes on, so
                            // part of the tree can remain.
                            Files.deleteIfExists(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

}
