// Stand-in for the game server's world config: UUID, delete-on-remove, gameplay config, map provider and spawn; saved as config.json in the world's folder.
package com.hypixel.hytale.server.core.universe.world;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.builtin.instances.config.InstanceWorldConfig;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.universe.world.spawn.ISpawnProvider;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.IWorldMapProvider;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.chunk.WorldGenWorldMapProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class WorldConfig {
    private static final ISpawnProvider SPAWN = (world, player) -> CompletableFuture.completedFuture(new Transform(0, 64, 0));

    private UUID uuid = UUID.randomUUID();
    private boolean deleteOnRemove;
    private String gameplayConfig = "Default";
    private IWorldMapProvider worldMapProvider = new WorldGenWorldMapProvider();
    private InstanceWorldConfig instanceConfig;

    public UUID getUuid() { return uuid; }

    public boolean isDeleteOnRemove() { return deleteOnRemove; }

    public void setDeleteOnRemove(boolean deleteOnRemove) { this.deleteOnRemove = deleteOnRemove; }

    public String getGameplayConfig() { return gameplayConfig; }

    public void setGameplayConfig(String gameplayConfig) { this.gameplayConfig = gameplayConfig; }

    public IWorldMapProvider getWorldMapProvider() { return worldMapProvider; }

    public void setWorldMapProvider(IWorldMapProvider worldMapProvider) { this.worldMapProvider = worldMapProvider; }

    public ISpawnProvider getSpawnProvider() { return SPAWN; }

    public InstanceWorldConfig getInstanceConfig() { return instanceConfig; }

    public void setInstanceConfig(InstanceWorldConfig instanceConfig) { this.instanceConfig = instanceConfig; }

    public static WorldConfig load(Path file) throws IOException {
        WorldConfig config = new WorldConfig();
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        if (json.has("UUID")) config.uuid = UUID.fromString(json.get("UUID").getAsString());
        if (json.has("DeleteOnRemove")) config.deleteOnRemove = json.get("DeleteOnRemove").getAsBoolean();
        if (json.has("GameplayConfig")) config.gameplayConfig = json.get("GameplayConfig").getAsString();
        if (json.has("WorldMap")) config.worldMapProvider = IWorldMapProvider.CODEC.create(json.get("WorldMap").getAsString());
        return config;
    }

    public void save(Path file) {
        JsonObject json = new JsonObject();
        json.addProperty("UUID", uuid.toString());
        json.addProperty("DeleteOnRemove", deleteOnRemove);
        json.addProperty("GameplayConfig", gameplayConfig);
        json.addProperty("WorldMap", IWorldMapProvider.CODEC.getId(worldMapProvider));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
