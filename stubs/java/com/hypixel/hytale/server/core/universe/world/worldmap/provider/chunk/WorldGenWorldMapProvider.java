// Stand-in for the game server's default world map: the stand-in generates no terrain, so every chunk is drawn in plain terrain colour.
package com.hypixel.hytale.server.core.universe.world.worldmap.provider.chunk;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.worldmap.IWorldMap;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.IWorldMapProvider;

import java.util.Arrays;

public class WorldGenWorldMapProvider implements IWorldMapProvider {
    public static final BuilderCodec<WorldGenWorldMapProvider> CODEC = BuilderCodec.builder(WorldGenWorldMapProvider.class, WorldGenWorldMapProvider::new).build();
    public static final int TERRAIN_COLOR = 0xFF5A8C3C;
    public static final IWorldMap MAP = (world, chunkX, chunkZ) -> {
        int[] image = new int[IWorldMap.IMAGE_SIZE * IWorldMap.IMAGE_SIZE];
        Arrays.fill(image, TERRAIN_COLOR);
        return image;
    };

    @Override
    public IWorldMap getGenerator(World world) { return MAP; }
}
