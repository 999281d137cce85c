/*
 * Teleports player entities and reads their components by handing work to the world thread that
 * owns the entity store. A teleport is queued on that world's executor, which adds a Teleport
 * component built for the target world and transform. The spawn-point variant first waits for the
 * target world's spawn provider. The component getters wrap the lookup in a FutureTask run on the
 * same executor, so callers obtain the value through get().
 */
package net.wellevo.utils;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.spawn.ISpawnProvider;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nonnull;

public class PlayerUtils {
    public static void teleportPlayer(Ref<EntityStore> ref, Store<EntityStore> store, World targetWorld, double x, double y, double z) {
        Transform transform = new Transform(x, y, z);
        teleportPlayer(ref, store, targetWorld, transform);
    }

    public static void teleportPlayer(Ref<EntityStore> ref, Store<EntityStore> store, World targetWorld, Transform transform) {
        // Scheduled on the entity's current world, not the target world, because the Teleport
        // component is added to the store the entity lives in now.
        store.getExternalData().getWorld().execute(() -> {
            Teleport teleport = Teleport.createForPlayer(targetWorld, transform);
            store.addComponent(ref, Teleport.getComponentType(), teleport);
        });
    }

    /**
     * Returns quietly when the entity has no PlayerRef or the target world has no spawn provider.
     * A spawn lookup that fails, is interrupted or takes over five seconds is rethrown as a
     * RuntimeException. The calling thread blocks while waiting.
     */
    public static void teleportPlayer(Ref<EntityStore> ref, Store<EntityStore> store, World targetWorld) {
        PlayerRef playerRef = store.getComponent(ref, PlayerRef.getComponentType());
        if(playerRef == null) return;

        ISpawnProvider spawnProvider = targetWorld.getWorldConfig().getSpawnProvider();
        if(spawnProvider == null) return;

        Transform transform = null;
        try {
            transform = spawnProvider.getSpawnPointAsync(targetWorld, playerRef.getUuid()).get(5, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            throw new RuntimeException(e);
        }

        teleportPlayer(ref, store, targetWorld, transform);
    }

    /**
     * The task yields whatever the store's getComponent returns, so a missing component comes back
     * through get() rather than being created. The ensure variant below adds it instead.
     */
    public static <T extends Component<EntityStore>> FutureTask<T> getComponent(@Nonnull Ref<EntityStore> ref, @Nonnull ComponentType<EntityStore, T> componentType) {
        FutureTask<T> task = new FutureTask<>(
                () -> ref.getStore().getComponent(ref, componentType)
        );
        ref.getStore().getExternalData().getWorld().execute(task);
        return task;
    }

    public static <T extends Component<EntityStore>> FutureTask<T> ensureAndGetComponent(@Nonnull Ref<EntityStore> ref, @Nonnull ComponentType<EntityStore, T> componentType) {
        FutureTask<T> task = new FutureTask<>(
                () -> ref.getStore().ensureAndGetComponent(ref, componentType)
        );
        ref.getStore().getExternalData().getWorld().execute(task);
        return task;
    }

    public static World getWorld (@Nonnull Ref<EntityStore> ref) {
        return ref.getStore().getExternalData().getWorld();
    }
}
