/*
 * Checks the claim rules and plot storage by calling ClaimsDB, FlatFilePlot, Plot and ClaimHelper
 * directly inside one console session shared by the whole class. The session starts once with
 * claims on and a ClaimsConfig of 10 base chunks, 5 more per member and a cap of 20, with
 * protection only in default and from Y 0 to 100; an extra world named wild is also made. Because
 * the plots database and config are shared by every test, each test uses its own plot names, and
 * the test that changes the config restores it in finally.
 */
package net.wellevo.utils.claims;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.wellevo.ConsoleSession;
import net.wellevo.Main;
import net.wellevo.components.ClaimData;
import net.wellevo.configs.ClaimsConfig;

import org.joml.Vector3i;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClaimRulesTest {
    @TempDir
    static Path run;
    static ConsoleSession session;

    static final String BREAK = ClaimPerms.BREAK_BLOCK;

    /**
     * BeforeAll runs once, so every test sees the same worlds, joined player and plots left by
     * earlier tests.
     */
    @BeforeAll
    static void start() throws Exception {
        session = new ConsoleSession(run)
                .config("MainConfig", "{\"EnableClaims\": true}")
                .config("ClaimsConfig", """
                        {"MaxChunksPerPlayer": 10, "ExtraChunksPerMemberPlayers": 5, "TotalMaxChunksPerPlot": 20,
                         "ScaleMaxChunksByPlayerCount": true, "AllowedClaimWorlds": ["default"],
                         "MinChunkYProtect": 0, "MaxChunkYProtect": 100}""");
        session.start();
        session.run("world wild", "join alice");
    }

    @AfterAll
    static void stop() {
        session.close();
    }

    /**
     * Builds a name-based UUID from "player:" and the name; the last test expects the id for alice
     * to resolve to that name, since alice joined at start.
     */
    static UUID player(String name) {
        return UUID.nameUUIDFromBytes(("player:" + name).getBytes(UTF_8));
    }

    static Path plots() {
        return Constants.UNIVERSE_PATH.resolve("Claims").resolve("Plots");
    }

    /**
     * save does nothing, so the rules can be tried on a plot that never writes to the plots
     * folder.
     */
    static Plot plot() {
        return new Plot() {
            @Override
            public void save() {}
        };
    }

    @Test
    void plotFileRoundTripsAndKeepsPreviousVersionAsBak() throws Exception {
        UUID owner = UUID.randomUUID(), member = UUID.randomUUID();
        UUID w1 = UUID.randomUUID(), w2 = UUID.randomUUID();
        // create_plot returns true for a name not used before.
        assertTrue(ClaimsDB.get().create_plot("round", owner, null));
        FlatFilePlot plot = (FlatFilePlot) ClaimsDB.get().get_plot("round");
        Path file = plot.path;
        // The file as create_plot wrote it is kept to compare with the .bak after the next save.
        String previous = Files.readString(file);

        // Any key can sit in a role map; motto is read back later through get_perm like a perm.
        plot.roles.put("builder", new HashMap<>(Map.of("motto", "build it tall")));
        plot.set_perm("member", BREAK, "true");
        plot.set_role(member, "builder");
        plot.add_chunk(w1, 3, -4);
        // A chunk coordinate as far out as -70000 must survive the index packing and the file
        // round trip.
        plot.add_chunk(w1, -70000, 12);
        plot.add_chunk(w2, 0, 0);
        plot.plot_name = "Fancy name";
        plot.save();
        // Saving moves the previous content into the .bak file beside the plot file.
        assertEquals(previous, Files.readString(Path.of(file + ".bak")));

        // A new FlatFilePlot reads the file itself, so the asserts compare what was stored on
        // disk.
        FlatFilePlot loaded = new FlatFilePlot(file);
        assertEquals(plot.roles, loaded.roles);
        assertEquals("build it tall", loaded.get_perm("builder", "motto"));
        // The owner given to create_plot is stored with the OWNER role next to the builder member.
        assertEquals(Map.of(owner, Plot.OWNER, member, "builder"), loaded.player_roles);
        assertEquals(Map.of(w1, Set.of(ChunkUtil.indexChunk(3, -4), ChunkUtil.indexChunk(-70000, 12)),
                w2, Set.of(ChunkUtil.indexChunk(0, 0))), loaded.chunks);
        assertEquals("Fancy name", loaded.plot_name);
    }

    /** Saves v1, v2, v3 so that .bak2 holds v1, .bak v2 and the main file v3. */
    static Path threeVersions(String fileName) {
        Path file = plots().resolve(fileName + ".txt");
        FlatFilePlot plot = FlatFilePlot.get(file);
        for (String name : new String[]{"v1", "v2", "v3"}) {
            plot.plot_name = name;
            plot.save();
        }
        return file;
    }

    static void breakChecksum(Path file) throws Exception {
        // Replaces the first stored checksum with 999, so loading treats the file as damaged.
        Files.writeString(file, Files.readString(file).replaceFirst("checksum \\d+", "checksum 999"));
    }

    @Test
    void badChecksumFallsBackToBakThenBak2AndRewritesMainFile() throws Exception {
        Path one = threeVersions("fallback1");
        breakChecksum(one);
        // Loading falls back to .bak, which holds v2, and writes that content back into the main
        // file with a valid checksum.
        assertEquals("v2", new FlatFilePlot(one).plot_name);
        assertTrue(Files.readAllLines(one).contains("plot_name v2"));
        assertFalse(Files.readString(one).contains("checksum 999"));

        Path two = threeVersions("fallback2");
        // With both the main file and .bak broken, loading goes on to .bak2 and restores v1.
        breakChecksum(two);
        breakChecksum(Path.of(two + ".bak"));
        assertEquals("v1", new FlatFilePlot(two).plot_name);
        assertTrue(Files.readAllLines(two).contains("plot_name v1"));
    }

    @Test
    void recoveredPlotHoldsOnlyTheBackupsChunks() throws Exception {
        Path file = plots().resolve("leak.txt");
        FlatFilePlot plot = FlatFilePlot.get(file);
        // The first save holds no chunks and becomes the .bak once the second save, with one
        // chunk, is written.
        plot.save();
        plot.add_chunk(UUID.randomUUID(), 1, 1);
        plot.save();
        breakChecksum(file);
        // The recovered plot counts zero chunks, so the chunk from the broken main file is not
        // carried over.
        assertEquals(0, new FlatFilePlot(file).count_claimed_chunks());
    }

    @Test
    void permsRolesAndInvites() {
        Plot plot = plot();
        UUID owner = UUID.randomUUID(), stranger = UUID.randomUUID(), guest = UUID.randomUUID();
        // Only the owner has a role here; every other id falls back to the visitor perms.
        plot.set_role(owner, Plot.OWNER);

        // Defaults: owner allowed, others not; unknown roles and players fall back.
        assertEquals("true", plot.get_perm(Plot.OWNER, BREAK));
        assertEquals("false", plot.get_perm(Plot.MEMBER, BREAK));
        assertEquals("false", plot.get_perm("nosuchrole", BREAK));
        assertEquals("true", plot.get_perm(owner, BREAK));
        assertEquals("false", plot.get_perm(stranger, BREAK));
        // Players without a role follow the visitor perms, so allowing BREAK for visitors lets a
        // stranger break.
        plot.set_perm(Plot.VISITOR, BREAK, "true");
        assertEquals("true", plot.get_perm(stranger, BREAK));
        // The owner's default can be turned off like any other role's perm.
        plot.set_perm(Plot.OWNER, BREAK, "false");
        assertEquals("false", plot.get_perm(owner, BREAK));

        // Spaces and underscores name the same perm; unknown roles take no perms.
        assertTrue(plot.set_perm(Plot.MEMBER, "open door", "true"));
        assertEquals("true", plot.get_perm(Plot.MEMBER, "open_door"));
        assertTrue(plot.roles.get(Plot.MEMBER).containsKey("open_door"));
        assertFalse(plot.set_perm("nosuchrole", "open door", "true"));

        // set_role refuses unknown roles; visitor and world are not roles in the plot.
        assertFalse(plot.set_role(stranger, "nosuchrole"));
        // A refused role leaves the player a visitor with no role in the plot.
        assertEquals(Plot.VISITOR, plot.get_role(stranger));
        assertFalse(plot.has_role(stranger));
        // set_role accepts WORLD, yet has_role stays false for it, just as for a visitor.
        assertTrue(plot.set_role(stranger, Plot.WORLD));
        assertFalse(plot.has_role(stranger));
        assertTrue(plot.has_role(owner));

        // Invites: ignored for a member, consumed by joining; no invite, no join.
        plot.invite(owner);
        // Inviting a player who already has a role records nothing.
        assertFalse(plot.is_invited(owner));
        // Joining without an invite leaves the guest a visitor.
        plot.join_if_invited(guest);
        assertEquals(Plot.VISITOR, plot.get_role(guest));
        plot.invite(guest);
        assertTrue(plot.is_invited(guest));
        plot.join_if_invited(guest);
        // A pending invite turns the guest into a member and is used up.
        assertEquals(Plot.MEMBER, plot.get_role(guest));
        assertFalse(plot.is_invited(guest));
        assertEquals(Plot.OWNER, plot.get_role(owner));
    }

    @Test
    void maxChunksGrowPerMemberUpToTheCap() {
        Plot plot = plot();
        plot.set_role(UUID.randomUUID(), Plot.OWNER);
        plot.set_role(UUID.randomUUID(), Plot.VISITOR);
        // The owner gives the base 10; the visitor adds nothing.
        assertEquals(10, ClaimHelper.get_max_chunks(plot));
        plot.set_role(UUID.randomUUID(), Plot.MEMBER);
        // One member adds 5, giving 15.
        assertEquals(15, ClaimHelper.get_max_chunks(plot));
        plot.roles.put("builder", new HashMap<>());
        plot.set_role(UUID.randomUUID(), "builder");
        plot.set_role(UUID.randomUUID(), Plot.MEMBER);
        // Builder and the second member count as members too: 10 + 3 × 5 = 25.
        assertEquals(20, ClaimHelper.get_max_chunks(plot)); // 25 capped at 20

        // The config object is shared by every test, so the change is undone in finally even if
        // the assert fails.
        ClaimsConfig cfg = Main.getClaimsConfig().get();
        cfg.scale_max_chunks_by_player_count = false;
        try {
            // Without scaling, the limit is the base 10 whatever the member count.
            assertEquals(10, ClaimHelper.get_max_chunks(plot));
        } finally {
            cfg.scale_max_chunks_by_player_count = true;
        }
    }

    @Test
    void protectionOnlyInAllowedWorldsAndHeightBand() {
        UUID owner = UUID.randomUUID(), stranger = UUID.randomUUID();
        assertTrue(ClaimsDB.get().create_plot("guarded", owner, null));
        ClaimsDB db = ClaimsDB.get();
        // Claims in wild succeed too, though wild is not an allowed claim world; they simply
        // protect nothing there.
        assertTrue(db.claimChunk("guarded", "default", 2, 2));
        assertTrue(db.claimChunk("guarded", "wild", 2, 2));
        // Claiming an already claimed chunk is refused.
        assertFalse(db.claimChunk("guarded", "default", 2, 2));

        // Chunk 2 spans blocks 64..95.
        assertFalse(ClaimHelper.canDoAction(stranger, "default", "Rock", new Vector3i(70, 50, 95), BREAK));
        assertFalse(ClaimHelper.canDoAction(stranger, "default", "Rock", new Vector3i(64, 0, 64), BREAK));
        assertFalse(ClaimHelper.canDoAction(stranger, "default", "Rock", new Vector3i(64, 100, 64), BREAK));
        assertTrue(ClaimHelper.canDoAction(owner, "default", "Rock", new Vector3i(70, 50, 70), BREAK));
        // Y 101 and -1 lie outside the band, and x 96 lies in chunk 3, so a stranger may break at
        // each.
        assertTrue(ClaimHelper.canDoAction(stranger, "default", "Rock", new Vector3i(70, 101, 70), BREAK));
        assertTrue(ClaimHelper.canDoAction(stranger, "default", "Rock", new Vector3i(70, -1, 70), BREAK));
        assertTrue(ClaimHelper.canDoAction(stranger, "default", "Rock", new Vector3i(96, 50, 70), BREAK));
        // In wild the claim gives no protection.
        assertTrue(ClaimHelper.canDoAction(stranger, "wild", "Rock", new Vector3i(70, 50, 70), BREAK));

        // Without a player, the plot's "world" role decides.
        Vector3i inside = new Vector3i(70, 50, 70);
        // Inside the plot the world role's default forbids the action; outside any claim, in chunk
        // 0, it is allowed.
        assertFalse(ClaimHelper.canDoAction("default", "Rock", inside, BREAK));
        assertTrue(ClaimHelper.canDoAction("default", "Rock", new Vector3i(0, 50, 0), BREAK));
        assertTrue(ClaimHelper.canDoAction("wild", "Rock", inside, BREAK));
        // Allowing BREAK for the world role permits actions without a player but not the
        // stranger's, who still follows the visitor perms.
        db.get_plot("guarded").set_perm(Plot.WORLD, BREAK, "true");
        assertTrue(ClaimHelper.canDoAction("default", "Rock", inside, BREAK));
        assertFalse(ClaimHelper.canDoAction(stranger, "default", "Rock", inside, BREAK));

        // Removing the plot reports success and frees its chunks.
        assertTrue(db.remove_plot("guarded", owner, new ClaimData()));
        assertTrue(ClaimHelper.canDoAction(stranger, "default", "Rock", inside, BREAK));
    }

    @Test
    void plotNamesStayInsideThePlotsFolder() throws Exception {
        ClaimsDB db = ClaimsDB.get();
        UUID owner = UUID.randomUUID();
        // Slashes, colons and stars become dashes, so the plot file lands at a-b-c-d.txt in the
        // plots folder.
        assertTrue(db.create_plot("a/b:c*d", owner, null));
        assertTrue(Files.isRegularFile(plots().resolve("a-b-c-d.txt")));
        assertTrue(db.get_plot("a-b-c-d").is_owner(owner));
        // The same raw name maps to the same file, so a second create is refused and the first
        // owner stays.
        assertFalse(db.create_plot("a/b:c*d", UUID.randomUUID(), null));
        assertTrue(db.get_plot("a-b-c-d").is_owner(owner));

        Path outside = plots().resolveSibling("Names").resolve("x.txt");
        Files.writeString(outside, "alice");
        // A name that climbs out of the plots folder with ../ finds no plot, even though a file
        // exists at that path.
        assertNull(db.get_plot("../Names/x"));

        UUID unknown = UUID.randomUUID();
        // An id with no known name comes back as its UUID string.
        assertEquals(unknown.toString(), db.get_player_name(unknown));
        assertEquals("alice", db.get_player_name(player("alice")));
    }
}
