// Stand-in for the game server's spawn providers: where a player arrives in a world.
package com.hypixel.hytale.server.core.universe.world.spawn;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface ISpawnProvider {
    CompletableFuture<Transform> getSpawnPointAsync(World world, UUID player);

    default CompletableFuture<Transform> getSpawnPointAsync(Ref<EntityStore> ref, Store<EntityStore> store) {
        return getSpawnPointAsync(store.getExternalData().getWorld(), null);
    }
}
