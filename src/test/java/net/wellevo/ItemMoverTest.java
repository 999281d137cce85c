/*
 * Checks the item mover blocks by placing chests, benches, movers, filters and selectors in the
 * default world through console lines, advancing the world with tick lines and reading containers
 * with items lines. A new console on a fresh folder is started before each test without any
 * config, and closed after it. Most layouts put a source north of a mover at z = -1 and a target
 * south of it at z = 1, with filters or selectors beside it on the east or west.
 */
package net.wellevo;

import static net.wellevo.ConsoleSession.has;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemMoverTest {
    @TempDir
    Path run;
    ConsoleSession session;

    @BeforeEach
    void start() throws Exception {
        session = new ConsoleSession(run);
        session.start();
    }

    @AfterEach
    void stop() {
        session.close();
    }

    @Test
    void moverCarriesAStackFromChestToChestOncePerCooldown() {
        // A mover picks up on its north side and drops on its south side.
        session.run("block default 0 64 -1 chest", "give default 0 64 -1 Ore_Iron 3", "block default 0 64 1 chest", "block default 0 64 0 mover");
        // After three ticks nothing has moved; the fourth tick pulls the whole stack of three into
        // the mover, and four more ticks drop it into the south chest, so each move waits four
        // ticks.
        has(session.run("tick 3", "items default 0 64 0"), "container: (empty)");
        has(session.run("tick", "items default 0 64 0"), "container: [Ore_Iron x3]");
        has(session.run("tick 3", "items default 0 64 1"), "container: (empty)");
        has(session.run("tick", "items default 0 64 1"), "container: [Ore_Iron x3]");
    }

    @Test
    void turnedMoverUsesItsTurnedSidesAndSkipsAMoverNeighbour() {
        // The trailing 1 turns the mover, and after eight ticks the north chest is still full, so
        // its pickup side no longer faces north.
        session.run("block default 0 64 -1 chest", "give default 0 64 -1 Ore_Iron 3", "block default 0 64 1 chest", "block default 0 64 0 mover 1");
        has(session.run("tick 8", "items default 0 64 -1"), "container: [Ore_Iron x3]");
        // The turned mover pulls the gold from the chest at x = 1, but its other side is the mover
        // at x = -1, so the gold stays inside it.
        session.run("block default 1 64 0 chest", "give default 1 64 0 Ore_Gold 2", "block default -1 64 0 mover");
        has(session.run("tick 8", "items default 1 64 0"), "container: (empty)");
        has(session.run("items default 0 64 0"), "container: [Ore_Gold x2]");
    }

    @Test
    void includeFilterLimitsWhatIsPulledEvenBesideAnExcludeFilter() {
        // Only copper is in the include filter, so the two copper leave while the iron stays, even
        // though the exclude filter on the other side lists only gold.
        session.run("block default 0 64 -1 chest", "give default 0 64 -1 Ore_Iron 3", "give default 0 64 -1 Ore_Copper 2",
                "block default 0 64 1 chest", "block default 0 64 0 mover", "block default 1 64 0 filter include", "give default 1 64 0 Ore_Copper",
                "block default -1 64 0 filter exclude", "give default -1 64 0 Ore_Gold");
        // Eight ticks cover one pickup and one drop at the four-tick pace traced in the first
        // test.
        session.run("tick 8");
        has(session.run("items default 0 64 1"), "container: [Ore_Copper x2]");
        has(session.run("items default 0 64 -1"), "container: [Ore_Iron x3]");
    }

    @Test
    void benchGivesFromItsOutputAndTakesInItsInputOrWhereASelectorPoints() {
        session.run("block default 0 64 -1 chest", "give default 0 64 -1 Ore_Iron 3", "block default 0 64 1 bench", "block default 0 64 0 mover");
        // A bench south of the mover receives the stack in its input slot.
        has(session.run("tick 8", "items default 0 64 1"), "input: [Ore_Iron x3]");
        session.run("block default 10 64 -1 chest", "give default 10 64 -1 Ore_Iron 3", "block default 10 64 1 bench", "block default 10 64 0 mover",
                "block default 11 64 0 selector Fuel1");
        // The selector beside the second mover sends the same stack to the bench's fuel slot
        // instead.
        has(session.run("tick 8", "items default 10 64 1"), "fuel: [Ore_Iron x3]");
        // From the output, the include filter decides even beside an exclude filter.
        session.run("block default 20 64 -1 bench", "give default 20 64 -1 Ore_Copper 2 output", "give default 20 64 -1 Ore_Gold 1 output",
                "block default 20 64 1 chest", "block default 20 64 0 mover", "block default 21 64 0 filter include", "give default 21 64 0 Ore_Gold",
                "block default 19 64 0 filter exclude", "give default 19 64 0 Ore_Iron");
        // Of the copper and gold in the bench output, only the gold passes the include filter, so
        // one gold reaches the chest.
        has(session.run("tick 8", "items default 20 64 1"), "container: [Ore_Gold x1]");
    }
}
