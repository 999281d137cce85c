/*
 * Checks the player homes feature end to end by scripting a console session in a fresh temporary
 * run folder for each test. Each test starts from a MainConfig that turns homes on, starts the
 * console, sends lines that join, move and command players, and asserts on the text each batch
 * prints. Some tests stop and start the console again on the same folder to see what survives a
 * restart or a changed config.
 */
package net.wellevo;

import static net.wellevo.ConsoleSession.has;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomesTest {
    @TempDir
    Path run;
    ConsoleSession session;

    @BeforeEach
    void configure() throws Exception {
        // The config is written before the console starts, so the homes commands are there from
        // the first start.
        session = new ConsoleSession(run).config("MainConfig", "{\"EnablePlayerHomes\": true}");
    }

    @AfterEach
    void stop() {
        session.close();
    }

    @Test
    void homeTeleportsBackAndWaitsForTheDelay() throws Exception {
        session.start();
        // A joined player stands at the spawn (0, 64, 0), so base is saved there while far/away is
        // saved at the moved position; /sethome saves a home just as /homeset does.
        session.run("join alice", "as alice /homeset base", "pos alice 100 70 -40", "as alice /sethome far/away");
        has(session.run("as alice /home base", "where alice"), "alice is in default at (0.0, 64.0, 0.0)");
        // Right after the first teleport, a second /home is refused with the remaining wait
        // instead of moving the player.
        has(session.run("as alice /home far/away"), "Wait 10 more seconds");
        has(session.run("as alice /home nowhere"), "You have no home named nowhere.");
    }

    @Test
    void homesetKeepsTheLimitAndTheAllowedWorlds() throws Exception {
        session.start();
        // Three homes fill the limit here, so a fourth name is refused while saving an existing
        // name again still succeeds.
        session.run("join alice", "as alice /homeset a", "as alice /homeset b", "as alice /homeset c");
        has(session.run("as alice /homeset d"), "Could not save home d");
        has(session.run("as alice /homeset c"), "Home c saved.");
        has(session.run("world nether", "join bob nether", "as bob /homeset x"), "not allowed in the world nether");
    }

    @Test
    void homelistHomedelAndHomeclear() throws Exception {
        session.start();
        session.run("join alice");
        has(session.run("as alice /listhomes"), "You have no homes.");
        String listed = session.run("as alice /homeset base", "as alice /homeset far", "as alice /homelist");
        assertTrue(listed.contains("base") && listed.contains("far"), listed);
        // Deleting base leaves only far in the list, and /nukehomes then clears the rest.
        has(session.run("as alice /delhome base", "as alice /homelist"), "Your homes: far");
        has(session.run("as alice /nukehomes", "as alice /homelist"), "You have no homes.");
    }

    @Test
    void homesSurviveLeavingAndARestart() throws Exception {
        session.start();
        // The home saved in flat_world is still listed after the player leaves and joins again.
        session.run("world flat_world", "join alice flat_world", "as alice /homeset flat", "leave alice", "join alice");
        has(session.run("as alice /homelist"), "Your homes: flat");
        session.restart();
        session.run("join alice");
        // flat_world is saved but not loaded after the restart.
        has(session.run("as alice /home flat"), "The world flat_world is not loaded.");
    }

    @Test
    void homeIsRefusedInAWorldNoLongerAllowed() throws Exception {
        session.start();
        // The stop line ends the console, which lets start run again after HomesConfig limits the
        // allowed worlds to flat_world.
        session.run("join alice", "as alice /homeset base", "stop");
        session.config("HomesConfig", "{\"AllowedHomeWorlds\": [\"flat_world\"]}");
        session.start();
        has(session.run("join alice", "as alice /home base"), "This is not allowed in the world default.");
    }
}
