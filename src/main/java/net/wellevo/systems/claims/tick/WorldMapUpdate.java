package net.wellevo.systems.claims.tick;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.tick.TickingSystem;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.wellevo.uis.map.ClaimsMap;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Hands the chunks that were claimed or released since the last tick to their world's map, so they
 * are drawn again.
 */
public class WorldMapUpdate extends TickingSystem<ChunkStore> {

    /**
     * Chunk indexes from ChunkUtil.indexChunk, by world name. ClaimHelper adds to them and each
     * world's tick empties its own set.
     */
    public static final Map<String, LongOpenHashSet> world_update_q = new ConcurrentHashMap<>();

    @Override
    public void tick(float dt, int systemIndex, @NonNullDecl Store<ChunkStore> store) {
        World world = store.getExternalData().getWorld();
        LongOpenHashSet chunks = world_update_q.get(world.getName());
        if (chunks == null || chunks.isEmpty()) return;
        ClaimsMap.INSTANCE.forget(world, chunks);
        world.getWorldMapManager().clearImagesInChunks(chunks);
        chunks.clear();
    }
}
