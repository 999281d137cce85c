// Stand-in for the game's instances plugin: instance worlds (empty, no assets), and the return point of a player sent into one.
package com.hypixel.hytale.builtin.instances;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class InstancesPlugin {
    private static InstancesPlugin instance = new InstancesPlugin();

    private record ReturnPoint(String world, Transform transform) {}

    private final Map<UUID, ReturnPoint> returnPoints = new ConcurrentHashMap<>();

    public static InstancesPlugin get() { return instance; }

    /** A fresh instance plugin for a new universe. */
    public static void reset() { instance = new InstancesPlugin(); }

    public CompletableFuture<World> spawnInstance(String type, String name, World forWorld, Transform returnPoint) {
        return CompletableFuture.completedFuture(Universe.get().addWorld(name));
    }

    public static CompletableFuture<World> loadInstanceAssetForEdit(String name) {
        return CompletableFuture.completedFuture(Universe.get().addWorld("edit-" + name));
    }

    /** Sends the player to the instance's spawn and remembers where it came from. */
    public static void teleportPlayerToInstance(Ref<EntityStore> ref, Store<EntityStore> store, World target, Transform returnPoint) {
        World from = store.getExternalData().getWorld();
        PlayerRef playerRef = store.getComponent(ref, PlayerRef.getComponentType());
        get().returnPoints.put(playerRef.getUuid(), new ReturnPoint(from.getName(), returnPoint));
        target.getWorldConfig().getSpawnProvider().getSpawnPointAsync(target, playerRef.getUuid())
                .thenAccept(spawn -> from.execute(() -> store.addComponent(ref, Teleport.getComponentType(), Teleport.createForPlayer(target, spawn))));
    }

    public static void teleportPlayerToLoadingInstance(Ref<EntityStore> ref, Store<EntityStore> store, CompletableFuture<World> target, Transform returnPoint) {
        target.thenAccept(world -> teleportPlayerToInstance(ref, store, world, returnPoint));
    }

    /** Sends the player back to its return point; throws when it has none. */
    public static void exitInstance(Ref<EntityStore> ref, Store<EntityStore> store) {
        PlayerRef playerRef = store.getComponent(ref, PlayerRef.getComponentType());
        ReturnPoint point = get().returnPoints.remove(playerRef.getUuid());
        World world = point == null ? null : Universe.get().getWorld(point.world());
        if (world == null) throw new IllegalStateException("No return point for " + playerRef.getUsername());
        store.addComponent(ref, Teleport.getComponentType(), Teleport.createForPlayer(world, point.transform()));
    }

    public static void safeRemoveInstance(World world) { Universe.get().removeWorld(world.getName()); }
}
