/*
 * Checks the send and teleport request commands by starting, in each test, a console with extra
 * commands on and send, ask and ask-here enabled. Two players join and stand at (10, 64, 10) and
 * (30, 64, -30), so every move can be read back with where lines. Requests are answered by opening
 * the answer page, reading the printed UI and clicking the binding of its accept or deny button.
 */
package net.wellevo;

import static net.wellevo.ConsoleSession.has;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeleportTest {
    @TempDir
    Path run;
    ConsoleSession session;

    @AfterEach
    void stop() {
        session.close();
    }

    /**
     * The delays text is spliced into the ExtraCommandsConfig object before its closing brace, so
     * it must be one or more JSON members with no trailing comma.
     */
    private void start(String delays) throws Exception {
        session = new ConsoleSession(run).config("MainConfig", "{\"EnableExtraCommands\": true}")
                .config("ExtraCommandsConfig", "{\"EnableSendCommand\": true, \"EnableTP_Ask\": true, \"EnableTP_AskHere\": true, " + delays + "}");
        session.start();
        session.run("join alice", "join bob", "pos alice 10 64 10", "pos bob 30 64 -30");
    }

    /**
     * Both ask delays are zero, so a test can ask again without waiting.
     */
    private static final String NO_DELAYS = "\"SecondsDelayBetweenTeleportAsks\": 0, \"SecondsDelayBetweenTeleportAsksTps\": 0";

    @Test
    void sendMovesPlayersToAnAllowedWorldsSpawn() throws Exception {
        start(NO_DELAYS);
        // Sending to other leaves the player in flat_world, so under this config other is refused
        // as a target while flat_world is accepted.
        session.run("world flat_world", "world other");
        has(session.run("as alice /send flat_world", "where alice"), "alice is in flat_world at (0.0, 64.0, 0.0)");
        has(session.run("as alice /send other", "where alice"), "alice is in flat_world");
        // --players takes a comma-separated list and moves each named player to the spawn of the
        // given world.
        session.run("as alice /send --players alice,bob --world default");
        has(session.run("where alice"), "alice is in default at (0.0, 64.0, 0.0)");
        has(session.run("where bob"), "bob is in default at (0.0, 64.0, 0.0)");
    }

    @Test
    void acceptedTpaMovesTheAskerToTheAnswerer() throws Exception {
        start(NO_DELAYS);
        has(session.run("as alice /tpask bob"), "[to bob] alice wants to teleport to you.");
        // tpans opens the page and ui prints it, with the request shown on the first card.
        String answer = session.run("as bob /tpans", "ui bob");
        has(answer, "#IndexCards[0] #Secondary.Text = wants to teleport to you");
        String accepted = session.run("click bob " + ClaimsTest.binding(answer, "AcceptButton"));
        has(accepted, "[to alice] bob accepted your teleport request.");
        // The asker lands on the answerer's position, (30, 64, -30).
        has(session.run("where alice"), "alice is in default at (30.0, 64.0, -30.0)");
    }

    @Test
    void acceptedTphereMovesTheAnswererToTheAsker() throws Exception {
        start(NO_DELAYS);
        has(session.run("as bob /tphere alice"), "[to alice] bob wants you to teleport to them.");
        session.run("as alice /tpans");
        session.run("click alice " + ClaimsTest.binding(session.run("ui alice"), "AcceptButton"));
        // This time the answerer moves to the asker, so both players stand at the asker's
        // position.
        has(session.run("where alice"), "alice is in default at (30.0, 64.0, -30.0)");
        has(session.run("where bob"), "bob is in default at (30.0, 64.0, -30.0)");
    }

    @Test
    void deniedRequestMovesNobodyAndTellsBoth() throws Exception {
        start(NO_DELAYS);
        session.run("as alice /tpa bob", "as bob /tpans");
        String denied = session.run("click bob " + ClaimsTest.binding(session.run("ui bob"), "DenyButton"));
        has(denied, "[to bob] You denied the teleport request of alice.");
        has(denied, "[to alice] bob denied your teleport request.");
        // After the denial the asker is still at (10, 64, 10).
        has(session.run("where alice"), "at (10.0, 64.0, 10.0)");
        has(session.run("as bob /tpans"), "You have no pending teleport request.");
    }

    @Test
    void secondAskWithinTheAskDelayIsRefused() throws Exception {
        // With a ten-second ask delay, a second player's ask to the same target is refused while
        // the first one is pending.
        start("\"SecondsDelayBetweenTeleportAsks\": 10, \"SecondsDelayBetweenTeleportAsksTps\": 0");
        session.run("join carol", "as alice /tpa bob");
        has(session.run("as carol /tpa bob"), "[to carol] That player already has a teleport request.");
        // A name with no joined player gets the usage text.
        has(session.run("as alice /tpa nobody"), "Usage: /tpa <player>");
    }

    @Test
    void tpansAfterTheTimeoutHasNothingPending() throws Exception {
        // The timeout key is appended after NO_DELAYS with a comma, giving a one-second timeout.
        start(NO_DELAYS + ", \"SecondsBeforeTeleportTimeout\": 1");
        has(session.run("as bob /tpans"), "You have no pending teleport request.");
        session.run("as alice /tpa bob");
        // Real time passes here, 1.1 seconds against the one-second timeout, so the request has
        // expired when the answer is asked for.
        Thread.sleep(1100);
        has(session.run("as bob /tpans"), "You have no pending teleport request.");
    }
}
