/*
 * Per-player component storing named homes in one flat string map. Each home takes four keys,
 * name_world, name_x, name_y and name_z, and the coordinates are kept as decimal text. A home
 * counts as present only when all four keys exist, but listing and counting go by the _world keys
 * alone. setHome enforces the max_homes limit from the plugin's homes config unless it is forced.
 * CODEC persists the map and the last teleport time, and clone copies the map so the copy can be
 * edited independently.
 */
package net.wellevo.components;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.map.MapCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wellevo.DataLib;
import net.wellevo.Main;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public class HomesList implements Component<EntityStore> {

    private Map<String, String> homes_data;
    public Instant last_teleport_timestamp;

    public static final BuilderCodec<HomesList> CODEC = BuilderCodec.builder(HomesList.class, HomesList::new)
            .append(new KeyedCodec<>("HomesData", new MapCodec(Codec.STRING, HashMap::new, false)),
                    (data, value) -> data.homes_data = value,
                    data -> data.homes_data)
            .add()
            .append(new KeyedCodec<>("HomesLastTeleportTimestamp", Codec.INSTANT),
                    (data, value) -> data.last_teleport_timestamp = value,
                    data -> data.last_teleport_timestamp)
            .add()
            .build();

    public HomesList() {
        this.homes_data = new HashMap<String, String>();
        // null means no teleport has been recorded yet.
        this.last_teleport_timestamp = null;
    }

    public HomesList(HomesList clone) {
        this.homes_data = new HashMap<String, String>(clone.homes_data);
        this.last_teleport_timestamp = clone.last_teleport_timestamp;
    }

    @NullableDecl
    @Override
    public Component<EntityStore> clone() {
        return new HomesList(this);
    }

    public static ComponentType<EntityStore, HomesList> getComponentType() {
        return DataLib.HomesListType;
    }

    public boolean doesHomeExist(String homeName) {
        if (!homes_data.containsKey(homeName + "_world"))
            return false;
        if (!homes_data.containsKey(homeName + "_x"))
            return false;
        if (!homes_data.containsKey(homeName + "_y"))
            return false;
        if (!homes_data.containsKey(homeName + "_z"))
            return false;
        return true;
    }

    // returns list of homes names
    public List<String> getHomes() {
        // Strips the suffix, so key spawn_world yields spawn. A name is listed even when a
        // coordinate key is missing, and the order follows the HashMap and has no set sequence.
        return homes_data.keySet().stream()
                .filter(key -> key.endsWith("_world"))
                .map(key -> key.substring(0, key.length() - "_world".length()))
                .toList();
    }

    public int getHomesCount() {
        return (int) homes_data.keySet()
                .stream()
                .filter(key -> key.endsWith("_world"))
                .count();
    }

    /**
     * Returns null when any of the four keys is missing; otherwise it parses the stored coordinate
     * strings back to doubles.
     */
    public HomeRec getHome(String homeName) {
        if (!doesHomeExist(homeName))
            return null;

        return new HomeRec(
                homes_data.get(homeName + "_world"),
                Double.parseDouble(homes_data.get(homeName + "_x")),
                Double.parseDouble(homes_data.get(homeName + "_y")),
                Double.parseDouble(homes_data.get(homeName + "_z")));
    }

    public boolean setHome(String homeName, String world, double x, double y, double z) {
        return setHome(homeName, world, x, y, z, false);
    }

    public boolean setHome(String homeName, String world, double x, double y, double z, boolean force) {
        // Only a new name is rejected, and only once the count has reached max_homes; overwriting
        // an existing home, or passing force, always succeeds. With max_homes 3 and three homes, a
        // fourth name returns false, while re-setting one of the three returns true.
        if (Main.getHomesConfig().get().max_homes <= this.getHomesCount() && !doesHomeExist(homeName) && !force)
            return false;

        homes_data.put(homeName + "_world", world);
        // String.valueOf(double) produces text that Double.parseDouble in getHome reads back to
        // the same value.
        homes_data.put(homeName + "_x", String.valueOf(x));
        homes_data.put(homeName + "_y", String.valueOf(y));
        homes_data.put(homeName + "_z", String.valueOf(z));
        return true;
    }

    public void removeHome(String homeName) {
        // Removing a name that does not exist leaves the map unchanged.
        homes_data.remove(homeName + "_world");
        homes_data.remove(homeName + "_x");
        homes_data.remove(homeName + "_y");
        homes_data.remove(homeName + "_z");
    }

    public void removeAllHomes() {
        homes_data.clear();
    }

    public static record HomeRec(
            String world,
            double x, double y, double z) {
    }

}
