// Stand-in for the game server's world map providers, kept in a world's config by the id they are registered under.
package com.hypixel.hytale.server.core.universe.world.worldmap.provider;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.worldmap.IWorldMap;
import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapLoadException;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.chunk.WorldGenWorldMapProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IWorldMapProvider {
    Registry CODEC = new Registry();

    IWorldMap getGenerator(World world) throws WorldMapLoadException;

    class Registry {
        private final Map<String, Class<?>> types = new ConcurrentHashMap<>(Map.of("WorldGen", WorldGenWorldMapProvider.class));
        private final Map<String, BuilderCodec<? extends IWorldMapProvider>> codecs = new ConcurrentHashMap<>(Map.of("WorldGen", WorldGenWorldMapProvider.CODEC));

        public <T extends IWorldMapProvider> void register(String id, Class<T> type, BuilderCodec<T> codec) {
            types.put(id, type);
            codecs.put(id, codec);
        }

        public String getId(IWorldMapProvider provider) {
            return types.entrySet().stream().filter(entry -> entry.getValue() == provider.getClass()).map(Map.Entry::getKey).findFirst().orElse("WorldGen");
        }

        /** The provider registered under id, or the world-gen one for an id not registered. */
        public IWorldMapProvider create(String id) { return codecs.getOrDefault(id, WorldGenWorldMapProvider.CODEC).getDefaultValue(); }
    }
}
