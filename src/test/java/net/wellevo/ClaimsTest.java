/*
 * End-to-end tests of claims, driven through a console session. Players join, run commands, click
 * page bindings and try actions, and each result is matched against the session's text output.
 * Before each test, a fresh session is configured with claims enabled. A test may add a
 * ClaimsConfig and must then call start itself. Bindings are found by searching the rendered UI
 * text, except in the chunk grid, whose fixed numbering HERE records.
 */
package net.wellevo;

import static net.wellevo.ConsoleSession.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.wellevo.utils.claims.ClaimsDB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClaimsTest {
    /** In the chunk grid, binding 3 + 17 * row + column is that chunk's; the player's own chunk is 147. */
    static final String HERE = "147";

    @TempDir
    Path run;
    ConsoleSession session;

    @BeforeEach
    void configure() throws Exception {
        // This only configures the session. Start is left to each test so that it can add its own
        // ClaimsConfig first.
        session = new ConsoleSession(run).config("MainConfig", "{\"EnableClaims\": true}");
    }

    @AfterEach
    void stop() {
        session.close();
    }

    /** The number of the page binding whose data holds text. */
    static String binding(String ui, String text) {
        // Matches a line that starts with [n] and contains text anywhere after it, and the first
        // such line wins. text is quoted, so regex characters in it match literally. A miss fails
        // the test and shows the whole UI as the message.
        Matcher matcher = Pattern.compile("\\[(\\d+)] [^\\n]*" + Pattern.quote(text)).matcher(ui);
        assertTrue(matcher.find(), ui);
        return matcher.group(1);
    }

    /** The number of the binding on the button of the card that shows value. */
    static String cardBinding(String ui, String value, String button) {
        // The newline anchors the end of the value, so a card whose value only starts with it is
        // skipped. The trailing space after the button name keeps a longer button name from
        // matching.
        Matcher card = Pattern.compile("#IndexCards\\[(\\d+)] #Value.Text = " + Pattern.quote(value) + "\n").matcher(ui);
        assertTrue(card.find(), ui);
        return binding(ui, "#IndexCards[" + card.group(1) + "] #" + button + " ");
    }

    private void aliceClaimsHere() {
        // bob joins too, so tests can check an outsider. The click on HERE claims alice's own
        // chunk from the grid.
        session.run("join alice", "join bob", "as alice /claim", "click alice " + HERE);
    }

    @Test
    void chunkGridClaimsUpToTheLimitAndReleases() throws Exception {
        // With a limit of 2, clicking 147 and 148 succeeds and the third click, on 149, is
        // refused.
        session.config("ClaimsConfig", "{\"MaxChunksPerPlayer\": 2}").start();
        aliceClaimsHere();
        session.run("click alice 148", "click alice 149");
        has(session.run("ui alice"), "#ClaimedChunksCount.Text =  2");
        // x 70 lies in chunk 2, the chunk that binding 149 stands for. The refused claim leaves it
        // open to bob.
        has(session.run("break bob 70 64 5 Rock_Stone"), "allowed");
        // A claimed chunk's binding is its right-click, which releases it.
        session.run("click alice " + HERE);
        // Only 148 stays claimed, so x 5 in chunk 0 is open again.
        has(session.run("ui alice"), "#ClaimedChunksCount.Text =  1");
        has(session.run("break bob 5 64 5 Rock_Stone"), "allowed");
    }

    @Test
    void claimedChunksAreProtectedFromOthers() throws Exception {
        session.start();
        aliceClaimsHere();
        has(session.run("break bob 5 64 5 Rock_Stone"), "cancelled");
        has(session.run("place bob 5 64 5 Rock_Stone"), "cancelled");
        // A chest in the claim cannot be used by bob, while the Gravestone check below is allowed.
        has(session.run("use bob 5 64 5 Furniture_Chest"), "cancelled");
        has(session.run("hit mob bob"), "cancelled");
        // A break named by world alone, with no player behind it, is refused in the claim as well.
        has(session.run("break-world default 5 64 5 Rock_Stone"), "cancelled");
        has(session.run("break alice 5 64 5 Rock_Stone"), "allowed");
        has(session.run("use bob 5 64 5 Gravestone"), "allowed");
        // y 400, straight above the claimed spot, is not protected.
        has(session.run("break bob 5 400 5 Rock_Stone"), "allowed");
        // x 40 lies in chunk 1, next to the claimed chunk 0.
        has(session.run("break bob 40 64 5 Rock_Stone"), "allowed");
        // hit env is allowed where hit mob was cancelled.
        has(session.run("hit env bob"), "allowed");
        // x -0.5 lies in chunk -1, outside the claim.
        has(session.run("pos bob -0.5 64 5", "hit mob bob"), "allowed");
    }

    @Test
    void invitedMemberFollowsTheRightsItsRoleIsGiven() throws Exception {
        session.start();
        aliceClaimsHere();
        session.run("as alice /plot");
        // Opens the player list in the plot menu; click 1 bob then picks bob from that list.
        session.run("click alice " + binding(session.run("ui alice"), "Select=player"));
        has(session.run("click alice 1 bob"), "[to bob] alice invited you to the plot alice's plot.");
        has(session.run("as bob /plot join"), "You joined the plot alice's plot.");
        // The invite is used up by joining, so a second join is refused.
        has(session.run("as bob /plot join"), "You are not invited");
        // A newly joined member's role does not include breaking yet.
        has(session.run("break bob 5 64 5 Rock_Stone"), "cancelled");

        session.run("as alice /plot");
        session.run("click alice " + binding(session.run("ui alice"), "Select=role"));
        session.run("click alice " + binding(session.run("ui alice"), "Select=member"));
        // The same binding toggles the member role's break right. The first click lets bob break,
        // and the second takes the right away again.
        String breakRight = binding(session.run("ui alice"), "ChangedBool=pietru_utils.claims.block.break");
        session.run("click alice " + breakRight);
        has(session.run("break bob 5 64 5 Rock_Stone"), "allowed");
        session.run("click alice " + breakRight);
        has(session.run("break bob 5 64 5 Rock_Stone"), "cancelled");

        // Given the invite right, a member invites from the player list.
        session.run("click alice " + binding(session.run("ui alice"), "ChangedBool=pietru_utils.claims.perms.invite"), "as bob /plot");
        // bob now opens the player list in his own plot menu and picks carol from it.
        session.run("click bob " + binding(session.run("ui bob"), "Select=player"));
        has(session.run("join carol", "click bob 1 carol"), "[to carol] bob invited you to the plot alice's plot.");

        // The same hit between alice and bob is cancelled inside the plot, and allowed once alice
        // stands at 100 64 100, outside it.
        has(session.run("hit bob alice"), "cancelled");
        has(session.run("pos alice 100 64 100", "hit bob alice"), "allowed");
    }

    @Test
    void plotMenuRenamesRemovesMembersAndAdminsAddAndChoosePlots() throws Exception {
        // With RequireAcceptPlotInvite false, picking a player adds them at once instead of
        // inviting them.
        session.config("ClaimsConfig", "{\"RequireAcceptPlotInvite\": false}").start();
        aliceClaimsHere();
        session.run("as alice /plot");
        // The text after the binding number is the new name, which is sent with the click.
        session.run("click alice " + binding(session.run("ui alice"), "@PlotName") + " Alice Farm");
        // The menu is opened again to read the new name.
        session.run("as alice /plot");
        has(session.run("ui alice"), "Plot: Alice Farm");
        session.run("click alice " + binding(session.run("ui alice"), "Select=player"));
        has(session.run("click alice 1 bob"), "[to bob] alice added you to the plot Alice Farm.");
        has(session.run("break bob 5 64 5 Rock_Stone"), "cancelled");
        // The removal binding is found by bob's UUID, computed here as the name-based UUID of
        // player:bob.
        session.run("click alice " + binding(session.run("ui alice"), "Rem=" + UUID.nameUUIDFromBytes("player:bob".getBytes(StandardCharsets.UTF_8))));
        has(session.run("as bob /plot"), "[page to bob] PlotMenu");
        // After being removed, bob's menu no longer names alice's plot.
        assertTrue(!session.run("ui bob").contains("Alice Farm"));

        // The chunk grid's buttons lead to the plot choice and the plot menu.
        session.run("join op", "as op /plotAdmin");
        // The admin creates a plot named second plot through the plot choice, then selects it by
        // clicking its card's button.
        session.run("click op " + binding(session.run("ui op"), "Select=plot"));
        session.run("click op 1 second plot");
        session.run("click op " + cardBinding(session.run("ui op"), "second plot", "SelectButton"));
        has(session.run("ui op"), "Plot: second plot");
        session.run("as op /claim");
        // Each click acts on the page that is currently open. Binding 1 leads from the grid to the
        // plot choice and from there to the claim menu. Binding 2 then opens the plot menu.
        has(session.run("click op 1"), "[page to op] PlotSelectMenu");
        has(session.run("click op 1"), "[page to op] PlotClaimMenu");
        has(session.run("click op 2"), "[page to op] PlotMenu");
    }

    @Test
    void adminsReleaseTakesTheChunkFromThePlotThatHeldIt() throws Exception {
        session.config("ClaimsConfig", "{\"MaxChunksPerPlayer\": 1}").start();
        // Chunk (-3, 0) is binding 144; alice's own plot stays selected, as she stands outside it.
        session.run("join dave", "as dave /claim", "click dave 144");
        // alice, as admin, releases chunk (-3, 0) from dave's plot, which held it, and not from
        // the plot she has selected.
        session.run("join alice", "as alice /claimAdmin", "click alice 144");
        // dave's count drops to 0, which frees room under the limit of 1, so his claim on 148 then
        // succeeds.
        has(session.run("as dave /claim", "ui dave"), "#ClaimedChunksCount.Text =  0");
        has(session.run("click dave 148", "ui dave"), "#ClaimedChunksCount.Text =  1");
        // The count is read again after the restart, which shows that both the release and the new
        // claim were stored.
        session.restart();
        has(session.run("join dave", "as dave /claim", "ui dave"), "#ClaimedChunksCount.Text =  1");
    }

    @Test
    void titlesShowWhenCrossingAPlotBorder() throws Exception {
        session.start();
        aliceClaimsHere();
        // The first tick after claiming shows the plot title, and leaving shows Wilderness. A tick
        // with no border crossed prints nothing.
        has(session.run("tick"), "[title to alice] alice's plot | Claimed land");
        has(session.run("pos alice 100 64 100", "tick"), "[title to alice] Wilderness | Unclaimed land");
        assertEquals("", session.run("tick"));
        // Coming back into chunk 0 shows the plot title again.
        has(session.run("pos alice 1 64 1", "tick"), "[title to alice] alice's plot");
    }

    @Test
    void plotsChunksAndRolesSurviveARestart() throws Exception {
        session.start();
        aliceClaimsHere();
        session.run("as alice /plot");
        session.run("click alice " + binding(session.run("ui alice"), "Select=role"));
        session.run("click alice " + binding(session.run("ui alice"), "Select=visitor"));
        // The visitor role is given only the place right.
        session.run("click alice " + binding(session.run("ui alice"), "ChangedBool=pietru_utils.claims.block.place"));
        session.restart();
        session.run("join alice", "join bob");
        // After the restart, bob, who is not a member, still may not break but may now place, and
        // alice's chunk count is kept.
        has(session.run("break bob 5 64 5 Rock_Stone"), "cancelled");
        has(session.run("place bob 5 64 5 Rock_Stone"), "allowed");
        session.run("as alice /claim");
        has(session.run("ui alice"), "#ClaimedChunksCount.Text =  1");
    }

    @Test
    void adminsJoinAndKnowThePlotTheyStandIn() throws Exception {
        // The admin join needs no invite, even where invites need no accepting.
        session.config("ClaimsConfig", "{\"RequireAcceptPlotInvite\": false}").start();
        aliceClaimsHere();
        has(session.run("join carol", "as carol /plotAdmin join"), "[to carol] You joined the plot alice's plot.");
        // --know true opens the admin claim page with the plot that dave stands in already known.
        session.run("join dave", "as dave /claimAdmin --know true");
        String ui = session.run("ui dave");
        has(ui, "Admin Claim UI");
        has(ui, "#CurrentPlot.Text = alice's plot");
    }

    @Test
    void claimHereTakesOverAnAbandonedPlot() throws Exception {
        session.start();
        session.run("join bob");
        UUID gone = UUID.randomUUID();
        ClaimsDB.get().create_plot("old farm", gone, null);
        // Clearing the creator's role leaves the plot without any member.
        ClaimsDB.get().get_plot("old farm").clear_role(gone);
        ClaimsDB.get().claimChunk("old farm", "default", 3, 3);
        // bob stands at 100 64 100, in chunk 3,3, and takes that plot over with --here, after
        // which he may break there.
        session.run("pos bob 100 64 100", "as bob /claim --here true");
        has(session.run("ui bob"), "#CurrentPlot.Text = old farm");
        has(session.run("break bob 100 64 100 Rock_Stone"), "allowed");
    }

    @Test
    void importerCreatesSimpleClaimsPartiesAsPlots() throws Exception {
        session.config("ClaimsConfig", "{\"EnableImporters\": true}").start();
        UUID owner = UUID.randomUUID();
        UUID party = UUID.randomUUID();
        Path from = run.resolve("universe/SimpleClaims");
        Files.createDirectories(from);
        // These files follow the SimpleClaims layout: a name cache naming kai, one party owned by
        // kai, and one claimed chunk of that party at 2,-1 in the default world.
        Files.writeString(from.resolve("NameCache.json"), "{\"Values\": [{\"UUID\": \"" + owner + "\", \"Name\": \"kai\"}]}");
        Files.writeString(from.resolve("Parties.json"), "{\"Parties\": [{\"Id\": \"" + party + "\", \"Owner\": \"" + owner + "\", \"Name\": \"Kai's Party\"}]}");
        Files.writeString(from.resolve("Claims.json"), "{\"Dimensions\": [{\"Dimension\": \"default\", \"ChunkInfo\": [{\"UUID\": \"" + party + "\", \"ChunkX\": 2, \"ChunkY\": -1}]}]}",
                StandardCharsets.UTF_8);
        has(session.run("join admin", "as admin /plotAdmin import simpleclaims --confirm"), "Imported name cache");
        // The plot is named from the cached owner name, not from the party name, and the imported
        // ChunkY becomes the chunk z.
        assertEquals("kai's plot", ClaimsDB.get().getChunkClaim("default", 2, -1));
        // x 70, z -10 lie in chunk 2,-1, so the imported claim refuses the admin's break.
        has(session.run("break admin 70 64 -10 Rock_Stone"), "cancelled");
    }
}
