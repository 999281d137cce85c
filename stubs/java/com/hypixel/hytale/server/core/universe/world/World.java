// Stand-in for the game server's world: its stores, config, map, and one thread that runs its tasks and ticks.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.builtin.instances.config.InstanceWorldConfig;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapManager;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class World implements Executor {
    /** Tasks handed to any world so far, so the console can tell that nothing new arrived while it waited. */
    public static final AtomicLong TASKS = new AtomicLong();

    private final String name;
    private final Path savePath;
    private final WorldConfig config;
    private final EntityStore entityStore = new EntityStore(this);
    private final ChunkStore chunkStore = new ChunkStore(this);
    private final WorldMapManager worldMapManager = new WorldMapManager(this);
    private final AtomicInteger pending = new AtomicInteger();
    private final ExecutorService thread;

    public World(String name, Path savePath, WorldConfig config) {
        this.name = name;
        this.savePath = savePath;
        this.config = config;
        this.thread = Executors.newSingleThreadExecutor(task -> {
            Thread t = new Thread(task, "world-" + name);
            t.setDaemon(true);
            return t;
        });
    }

    public String getName() { return name; }

    public Path getSavePath() { return savePath; }

    public WorldConfig getWorldConfig() { return config; }

    public EntityStore getEntityStore() { return entityStore; }

    public ChunkStore getChunkStore() { return chunkStore; }

    public WorldMapManager getWorldMapManager() { return worldMapManager; }

    @Override
    public void execute(Runnable task) {
        pending.incrementAndGet();
        TASKS.incrementAndGet();
        try {
            thread.execute(() -> {
                try {
                    task.run();
                } catch (Throwable t) {
                    System.err.println("[world " + name + "] task failed: " + t);
                    t.printStackTrace();
                } finally {
                    pending.decrementAndGet();
                }
            });
        } catch (RejectedExecutionException e) {
            pending.decrementAndGet();
        }
    }

    public boolean isIdle() { return pending.get() == 0; }

    /** Runs one tick of both stores on this world's thread, then removes an instance whose removal conditions hold. */
    public void tick(float dt) {
        execute(() -> {
            entityStore.getStore().tick(dt, ref -> true);
            chunkStore.getStore().tick(dt, chunkStore::isTickingBlock);
            InstanceWorldConfig instance = config.getInstanceConfig();
            if (instance != null && instance.shouldRemove(this)) Universe.get().removeWorld(name);
        });
    }

    public void stop() { thread.shutdown(); }
}
