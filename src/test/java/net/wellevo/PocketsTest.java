/*
 * Checks the pockets feature by scripting a console session in which pockets are on and one player
 * has joined before every test. Pocket types are chosen by opening a page, reading the printed UI
 * and clicking the binding found for a card's button. The tests then check where players end up,
 * what the info page shows and which world folders exist under universe/worlds. Some tests restart
 * the console to check pockets that are saved but not loaded, and some read the live Universe to
 * compare world config values.
 */
package net.wellevo;

import static net.wellevo.ConsoleSession.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.server.core.universe.Universe;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PocketsTest {
    @TempDir
    Path run;
    ConsoleSession session;

    @BeforeEach
    void start() throws Exception {
        session = new ConsoleSession(run).config("MainConfig", "{\"EnablePockets\": true}");
        session.start();
        session.run("join alice");
    }

    @AfterEach
    void stop() {
        session.close();
    }

    /** Opens the creation page and clicks the button of the pocket type. */
    private String pick(String command, String button, String type) {
        session.run(command);
        // ui prints the page the command opened, and the binding picked from that text is sent
        // back with click as the player.
        return session.run("click alice " + ClaimsTest.cardBinding(session.run("ui alice"), type, button));
    }

    @Test
    void previewIsEnteredAndLeft() {
        pick("as alice /pocket enter", "PreviewButton", "PocketDesert");
        // A preview gets its own world named after the type and the player, apart from the pocket
        // itself.
        has(session.run("where alice"), "alice is in pocket_preview_PocketDesert_alice");
        has(session.run("as alice /pocket exit", "where alice"), "alice is in default at (0.0, 64.0, 0.0)");
        // One tick is needed after leaving before the empty preview folder is gone.
        session.run("tick");
        assertFalse(Files.exists(run.resolve("universe/worlds/pocket_preview_PocketDesert_alice")), "an empty preview is removed");
    }

    @Test
    void selectedPocketIsMadeEnteredAndLoadedAfterARestart() throws Exception {
        pick("as alice /pocket enter", "SelectButton", "PocketDesert");
        // Although the player stands at (10, 64, 10) before entering, leave later brings the
        // player to the default spawn at (0, 64, 0).
        session.run("pos alice 10 64 10");
        has(session.run("as alice /pocket pckt", "where alice"), "alice is in pockets/pocket_alice");
        has(session.run("as alice /pocket leave", "where alice"), "alice is in default at (0.0, 64.0, 0.0)");
        // Once the pocket was left, exit has no instance to leave.
        has(session.run("as alice /pocket exit"), "You are not in an instance you can leave.");
        session.restart();
        session.run("join alice");
        has(session.run("as alice /pocket enter", "where alice"), "alice is in pockets/pocket_alice");
        // Loaded rather than spawned, it has no return point: exit falls back to the emergency world.
        has(session.run("as alice /pocket exit", "where alice"), "alice is in default");
    }

    @Test
    void infoShowsTheTypeAndChangeReplacesThePocket() {
        pick("as alice /pocket enter", "SelectButton", "PocketDesert");
        // The first enter after choosing a type makes the pocket world, so its folder and info
        // exist for the checks below.
        session.run("as alice /pocket enter", "as alice /pocket exit");
        has(session.run("as alice /pocket info", "ui alice"), "#Secondary.Text = PocketDesert");
        pick("as alice /pocket change", "SelectButton", "PocketForest-Editable");
        // Changing the type unloads the old pocket world and deletes its folder, and info then
        // shows the new type.
        assertTrue(Universe.get().getWorld("pockets/pocket_alice") == null);
        assertFalse(Files.exists(run.resolve("universe/worlds/pockets/pocket_alice")));
        has(session.run("as alice /pocket info", "ui alice"), "#Secondary.Text = PocketForest-Editable");
    }

    @Test
    void removeNeedsConfirmationAndDeletesThePocket() throws Exception {
        pick("as alice /pocket enter", "SelectButton", "PocketDesert");
        session.run("as alice /pocket enter", "as alice /pocket exit");
        assertTrue(Files.exists(run.resolve("universe/worlds/pockets/pocket_alice")));
        // Without --confirm the reply names the flag and nothing is deleted yet.
        has(session.run("as alice /pocket remove"), "--confirm");
        has(session.run("as alice /pocket remove --confirm"), "Your pocket was deleted.");
        assertFalse(Files.exists(run.resolve("universe/worlds/pockets/pocket_alice")));
        // With no pocket left, enter opens the creation page again.
        has(session.run("as alice /pocket enter"), "[page to alice] PocketCreationMenu");
        // A pocket that is not loaded after a restart is deleted too, and the next one is new.
        pick("as alice /pocket enter", "SelectButton", "PocketDesert");
        session.run("as alice /pocket enter", "as alice /pocket exit");
        // The world config UUID identifies this pocket, so a later pocket can be told apart from
        // it.
        UUID old = Universe.get().getWorld("pockets/pocket_alice").getWorldConfig().getUuid();
        session.restart();
        session.run("join alice");
        has(session.run("as alice /pocket remove --confirm"), "Your pocket was deleted.");
        assertFalse(Files.exists(run.resolve("universe/worlds/pockets/pocket_alice")));
        pick("as alice /pocket enter", "SelectButton", "PocketDesert");
        session.run("as alice /pocket enter");
        // A different UUID shows that the pocket made after the deletion is new, not the old one
        // brought back.
        assertNotEquals(old, Universe.get().getWorld("pockets/pocket_alice").getWorldConfig().getUuid());
    }

    @Test
    void enterIsRefusedOutsideTheAllowedWorldsAndEditUsesTheEditConfig() {
        has(session.run("world nether", "join bob nether", "as bob /pocket enter"), "not allowed in the world nether");
        session.run("as alice /pocket edit PocketDesert");
        has(session.run("where alice"), "alice is in edit-PocketDesert");
        // The edit world for a type uses the PocketEditConfig gameplay config.
        assertTrue(Universe.get().getWorld("edit-PocketDesert").getWorldConfig().getGameplayConfig().equals("PocketEditConfig"));
    }
}
