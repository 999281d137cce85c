package net.wellevo.utils.claims;

import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.math.util.ChunkUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base claim model: role name → perm → value, player → role, and world UUID → packed chunk
 * indexes.
 */
public abstract class Plot {

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    /**
     * the number of recently accessed plots kept in the access log.
     * if the log grows beyond this number, its oldest entry is saved and dropped from the log.
     */
    public static int in_memory_plot_buffer = 100;

    /**
     * queue of the last accessed plots; when it overflows, the oldest item is saved and removed from the queue
     */
    protected static ConcurrentLinkedQueue<Plot> access_log = new ConcurrentLinkedQueue<>();

    /**
     * saves all recently loaded plots and clears the log
     */
    public static void clear() {
        // Saves every plot in the log. FlatFilePlot's per-path cache keeps its instances.
        while (!access_log.isEmpty()) {
            Plot p = access_log.poll();
            if (p != null) p.save();
        }
    }

    public HashMap<String, HashMap<String, String>> roles = new HashMap<>();
    public HashMap<UUID, String> player_roles = new HashMap<>();
    public HashMap<UUID, Set<Long>> chunks = new HashMap<>();
    public String plot_name;
    public boolean remove = false;
    public static final String OWNER = "owner";
    public static final String MEMBER = "member";
    public static final String VISITOR = "visitor";
    public static final String WORLD = "world";

    /**
     * Placeholder name until a subclass sets one. FlatFilePlot replaces it with the file name.
     */
    protected static final String UNKNOWN = "UNKNOWN|_-_|";

    public Plot() {
        plot_name = UNKNOWN;
        // Every plot starts with the member, owner, visitor and world roles.
        roles.put(MEMBER, new HashMap<>());
        roles.put(OWNER, new HashMap<>());
        roles.put(VISITOR, new HashMap<>());
        roles.put(WORLD, new HashMap<>());
    }


    /**
     * returns the role's value for this perm, defaulting to true for the owner role and false otherwise
     */
    public String get_perm(String role, String perm) {
        return get_perm(role, perm, role.equalsIgnoreCase(OWNER) ? "true" : "false");
    }


    /**
     * returns {@code def} if the role or perm is not found for this plot.
     */
    public String get_perm(String role, String perm, String def) {
        // Spaces become underscores because the file format ends a flag key at the first space.
        // "break block" and "break_block" are therefore the same perm.
        perm = perm.replace(" ", "_");
        if (!roles.containsKey(role)) return def;
        HashMap<String, String> rl = roles.get(role);
        return rl.getOrDefault(perm, def);
    }

    /**
     * returns the value for this perm of the player's role, defaulting to true for owners and false otherwise
     */
    public String get_perm(UUID plr, String perm) {
        // Players without a role are treated as visitors.
        String rl = player_roles.getOrDefault(plr, VISITOR);
        return get_perm(plr, perm, rl.equalsIgnoreCase(OWNER) ? "true" : "false");
    }


    public String get_perm(UUID plr, String perm, String def) {
        perm = perm.replace(" ", "_");
        String rl = player_roles.getOrDefault(plr, VISITOR);
        if (!roles.containsKey(rl)) return def;
        HashMap<String, String> role = roles.get(rl);
        return role.getOrDefault(perm, def);
    }

    public boolean set_perm(String role, String perm, String val) {
        perm = perm.replace(" ", "_");
        if (!roles.containsKey(role)) return false;
        HashMap<String, String> rl = roles.get(role);
        rl.put(perm, val);
        return true;
    }

    public void clear_role(UUID plr) {
        player_roles.remove(plr);
    }

    /**
     * @return true if the role exists
     */
    public boolean set_role(UUID plr, String role) {
        // Only existing roles can be assigned. An unknown name returns false and changes nothing.
        if (!roles.containsKey(role)) return false;
        player_roles.put(plr, role);
        return true;
    }

    public String get_role(UUID uuid) {
        return player_roles.getOrDefault(uuid, VISITOR);
    }

    /**
     * returns true if {@code get_role(uuid)} is not VISITOR and not WORLD
     */
    public boolean has_role(UUID uuid) {
        String role = get_role(uuid);
        return !role.equals(VISITOR) && !role.equals(WORLD);
    }

    /**
     * Invites are held only in memory, since FlatFilePlot.save does not write them.
     */
    protected HashSet<UUID> invited = new HashSet<>();

    /**
     * invites a player to join the plot (if not already a member)
     */
    public void invite(UUID uuid) {
        if (has_role(uuid)) return;
        invited.add(uuid);
    }

    public void uninvite(UUID uuid) {
        invited.remove(uuid);
    }

    /**
     * returns true if player has been invited. does not matter if player has a role
     */
    public boolean is_invited(UUID uuid) {
        return invited.contains(uuid);
    }

    /**
     * adds the player to this plot as a member.
     * does nothing if player has not been invited
     */
    public void join_if_invited(UUID uuid) {
        if (!invited.contains(uuid)) return;
        // The invite is used up even if the player already has a role.
        invited.remove(uuid);
        if (has_role(uuid)) return;
        set_role(uuid, MEMBER);
    }

    /**
     * @return a list of currently invited players
     */
    public UUID[] get_invited() {
        return invited.toArray(UUID[]::new);
    }

    public boolean is_owner(UUID plr) {
        return get_role(plr).equals(OWNER);
    }


    public void remove_chunk(UUID world, int x, int z) {
        if (chunks.containsKey(world))
            chunks.get(world).remove(ChunkUtil.indexChunk(x, z));
    }

    public void add_chunk(UUID world, int x, int z) {
        chunks.putIfAbsent(world, new HashSet<>());
        // Each chunk is stored as one long from ChunkUtil.indexChunk(x, z), grouped by world UUID.
        chunks.get(world).add(ChunkUtil.indexChunk(x, z));
    }

    public boolean has_chunk(UUID world, int x, int z) {
        if (!chunks.containsKey(world)) return false;
        return chunks.get(world).contains(ChunkUtil.indexChunk(x, z));
    }

    /**
     * counts and returns the number of chunks this claim has claimed
     */
    public int count_claimed_chunks() {
        return chunks.values().stream().mapToInt(Set::size).sum();
    }

    /**
     * saves the claim
     */
    public abstract void save();

    /**
     * The colour is picked once per instance and is not saved, so it can change after a reload.
     */
    Random rand = new Random();
    public Color color;

    public Color getColor() {
        if (color == null) {
            float hue = rand.nextFloat();
            float saturation = rand.nextFloat();
            // Brightness is fixed at 0.9, while hue and saturation are random.
            float brightness = 0.9f;
            color = Color.getHSBColor(hue, saturation, brightness);
        }
        return color;
    }

    public boolean has_any_valid_members() {
        for (String role : player_roles.values()) {
            // Visitor and world entries do not count, but owners do.
            if (role.equals(VISITOR) || role.equals(WORLD)) continue;
            return true;
        }
        return false;
    }

    public boolean has_any_valid_non_owner_members() {
        for (String role : player_roles.values()) {
            if (role.equals(VISITOR) || role.equals(WORLD)) continue;
            if (role.equals(OWNER)) continue;
            return true;
        }
        return false;
    }
}
