package net.wellevo.uis.map;

import com.hypixel.hytale.protocol.packets.assets.ImageAsset;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.worldmap.IWorldMap;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * One image of a rectangle of chunks, drawn from the player's world map, that the chunk grid shows
 * behind its cards.
 */
public class ChunkInfoMapAsset {
    public static final String NAME = "UI/Custom/Pages/Claim/ChunkMap.png";

    private final int width;
    private final int height;
    private final int[] pixels;

    private ChunkInfoMapAsset(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /**
     * A single transparent pixel, sent first so the grid shows no stale map while the real one is
     * drawn.
     */
    public static ChunkInfoMapAsset empty() {
        return new ChunkInfoMapAsset(1, 1, new int[1]);
    }

    /**
     * Draws the chunks from min to max, both inclusive, on the player's world thread. Null when the
     * player is in no loaded world.
     */
    public static CompletableFuture<ChunkInfoMapAsset> generate(PlayerRef playerRef, int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        UUID worldUuid = playerRef.getWorldUuid();
        World world = worldUuid != null ? Universe.get().getWorld(worldUuid) : null;
        if (world == null) return null;
        return CompletableFuture.supplyAsync(() -> {
            int size = IWorldMap.IMAGE_SIZE;
            int width = (maxChunkX - minChunkX + 1) * size;
            int height = (maxChunkZ - minChunkZ + 1) * size;
            int[] pixels = new int[width * height];
            for (int z = minChunkZ; z <= maxChunkZ; z++) {
                for (int x = minChunkX; x <= maxChunkX; x++) {
                    int[] chunk = world.getWorldMapManager().getImage(x, z);
                    for (int row = 0; row < size; row++) {
                        System.arraycopy(chunk, row * size, pixels, ((z - minChunkZ) * size + row) * width + (x - minChunkX) * size, size);
                    }
                }
            }
            return new ChunkInfoMapAsset(width, height, pixels);
        }, world);
    }

    public static void sendToPlayer(PacketHandler packetHandler, ChunkInfoMapAsset asset) {
        packetHandler.write(new ImageAsset(NAME, asset.width, asset.height, asset.pixels));
    }
}
