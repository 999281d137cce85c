package net.wellevo.uis.map;

import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.worldmap.IWorldMap;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.chunk.WorldGenWorldMapProvider;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.awt.Color;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.wellevo.Main;
import net.wellevo.uis.MapUtils;
import net.wellevo.utils.claims.ClaimsDB;
import net.wellevo.utils.claims.Plot;

/**
 * Draws each chunk as the default map does, tinted with the colour of the plot that claims it and,
 * with ShouldRenderClaimNamesOnWorldMap, labelled with the plot's name. A chunk's claim lookup is
 * reused for ClaimMapTtlSeconds.
 */
public class ClaimsMap implements IWorldMap {
    public static final ClaimsMap INSTANCE = new ClaimsMap();

    private record Lookup(String plot, Instant expires) {}

    /**
     * Keyed by world UUID and chunk index, so worlds of the same name never share a lookup.
     */
    private final Map<String, Lookup> lookups = new ConcurrentHashMap<>();

    @Override
    public int[] generateChunkImage(World world, int chunkX, int chunkZ) {
        int[] image = new WorldGenWorldMapProvider().getGenerator(world).generateChunkImage(world, chunkX, chunkZ);
        String claim = getClaim(world, chunkX, chunkZ);
        Plot plot = claim != null ? ClaimsDB.get().get_plot(claim) : null;
        if (plot == null) return image;
        Color color = plot.getColor();
        // Half terrain, half plot colour, so the terrain still shows through.
        for (int i = 0; i < image.length; i++) {
            int r = ((image[i] >> 16 & 0xFF) + color.getRed()) / 2;
            int g = ((image[i] >> 8 & 0xFF) + color.getGreen()) / 2;
            int b = ((image[i] & 0xFF) + color.getBlue()) / 2;
            image[i] = 0xFF000000 | r << 16 | g << 8 | b;
        }
        if (Main.getClaimsConfig().get().isRenderClaimNamesOnWorldMap) {
            MapUtils.drawText(IMAGE_SIZE, IMAGE_SIZE, image, 0, 0, plot.plot_name, 0xFFFFFFFF);
        }
        return image;
    }

    private String getClaim(World world, int chunkX, int chunkZ) {
        String key = world.getWorldConfig().getUuid() + ":" + ChunkUtil.indexChunk(chunkX, chunkZ);
        Lookup lookup = lookups.get(key);
        if (lookup == null || lookup.expires().isBefore(Instant.now())) {
            lookup = new Lookup(ClaimsDB.get().getChunkClaim(world.getName(), chunkX, chunkZ),
                    Instant.now().plusSeconds(Main.getClaimsConfig().get().claim_map_ttl_seconds));
            lookups.put(key, lookup);
        }
        return lookup.plot();
    }

    /**
     * Drops the lookups of chunks that were just claimed or released, so their next drawing reads
     * the claim again.
     */
    public void forget(World world, LongSet chunks) {
        chunks.forEach(index -> lookups.remove(world.getWorldConfig().getUuid() + ":" + index));
    }
}
