/*
 * End-to-end tests that start a console-driven server session in a temporary directory, with
 * claims enabled, to check the claims world map and the chunk grid image. Each test calls start
 * with its own claims config, drives players through console commands, and reads rendered images
 * back as PNG pixels. Tinting is detected by no pixel keeping the plain terrain colour. Plot names
 * are detected by the presence of opaque white.
 */
package net.wellevo;

import static net.wellevo.ConsoleSession.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.chunk.WorldGenWorldMapProvider;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.wellevo.uis.map.ClaimsMapProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClaimMapTest {
    /**
     * This is the opaque white that ClaimsMap draws plot names in.
     */
    static final int WHITE = 0xFFFFFFFF;

    @TempDir
    Path run;
    ConsoleSession session;

    @AfterEach
    void stop() {
        // This relies on start having run; otherwise session is still null here.
        session.close();
    }

    private void start(String claimsConfig) throws Exception {
        session = new ConsoleSession(run).config("MainConfig", "{\"EnableClaims\": true}").config("ClaimsConfig", claimsConfig);
        session.start();
    }

    /**
     * Renders chunk 0,0 of the default world through the console map command into a PNG. It then
     * returns the pixels as ARGB ints, row by row.
     */
    private int[] map() throws Exception {
        Path file = run.resolve("map.png");
        session.run("map default 0 0 " + file);
        BufferedImage image = ImageIO.read(file.toFile());
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    /**
     * Returns true only when every pixel equals the generator's terrain colour, meaning nothing
     * was tinted and no text was drawn.
     */
    private static boolean plain(int[] pixels) {
        return Arrays.stream(pixels).allMatch(pixel -> pixel == WorldGenWorldMapProvider.TERRAIN_COLOR);
    }

    @Test
    void claimedChunkIsRedrawnTintedWithItsNameAndPlainOnceReleased() throws Exception {
        start("{\"ShouldForceClaimsWorldMap\": true}");
        assertTrue(plain(map()));
        session.run("join alice", "as alice /claim", "click alice " + ClaimsTest.HERE);
        // The claim queues the chunk, but the cached lookup is dropped and the image is cleared
        // only on the next tick, so the map is still plain here.
        assertTrue(plain(map()), "redrawn only once a tick hands the chunk to the map");
        session.run("tick");
        int[] claimed = map();
        // Each pixel is averaged with the plot colour, so no pixel may keep the plain terrain
        // colour.
        assertFalse(Arrays.stream(claimed).anyMatch(pixel -> pixel == WorldGenWorldMapProvider.TERRAIN_COLOR));
        assertTrue(Arrays.stream(claimed).anyMatch(pixel -> pixel == WHITE), "the plot's name");
        // Clicking the same binding again releases the chunk. After a tick, the chunk is drawn
        // plain again.
        session.run("click alice " + ClaimsTest.HERE, "tick");
        assertTrue(plain(map()));
    }

    @Test
    void namesAreLeftOutWhenNotRendered() throws Exception {
        start("{\"ShouldForceClaimsWorldMap\": true, \"ShouldRenderClaimNamesOnWorldMap\": false}");
        session.run("join alice", "as alice /claim", "click alice " + ClaimsTest.HERE, "tick");
        int[] claimed = map();
        // With names turned off, the chunk is still tinted but holds no white pixel.
        assertFalse(plain(claimed));
        assertFalse(Arrays.stream(claimed).anyMatch(pixel -> pixel == WHITE));
    }

    @Test
    void worldsSetToDeleteOnRemoveKeepTheirOwnProvider() throws Exception {
        start("{\"ShouldForceClaimsWorldMap\": true}");
        Path saved = run.resolve("universe/worlds/preview");
        Files.createDirectories(saved);
        // This saved world asks for the claims map but is marked DeleteOnRemove. It must keep the
        // default provider, while flat_world gets the claims provider.
        Files.writeString(saved.resolve("config.json"), "{\"DeleteOnRemove\": true, \"WorldMap\": \"ClaimsMap\"}");
        session.run("world preview", "world flat_world");
        assertInstanceOf(WorldGenWorldMapProvider.class, Universe.get().getWorld("preview").getWorldConfig().getWorldMapProvider());
        assertInstanceOf(ClaimsMapProvider.class, Universe.get().getWorld("flat_world").getWorldConfig().getWorldMapProvider());
    }

    @Test
    void chunkGridSendsAnEmptyAssetThenTheMapAroundThePlayer() throws Exception {
        start("{\"ShowChunkClaimsInMap\": true}");
        Path file = run.resolve("grid.png");
        String packets = session.run("join alice", "as alice /claim", "packets alice " + file);
        // The first image is the 1x1 empty asset. The second is the real grid, 17 chunks of 32
        // pixels across, which gives 544.
        has(packets, "1: ImageAsset UI/Custom/Pages/Claim/ChunkMap.png 1x1");
        has(packets, "2: ImageAsset UI/Custom/Pages/Claim/ChunkMap.png 544x544");
        assertEquals(17 * 32, ImageIO.read(file.toFile()).getWidth());
    }
}
