/*
 * Supplies the world map generator registered under the ClaimsMap ID: getGenerator ignores which
 * world asks and always returns the one shared ClaimsMap.INSTANCE. CODEC builds the provider
 * through its no-argument constructor, as the class holds no settings.
 */
package net.wellevo.uis.map;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.worldmap.IWorldMap;
import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapLoadException;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.IWorldMapProvider;

public class ClaimsMapProvider implements IWorldMapProvider {
    public static final String ID = "ClaimsMap";
    public static final BuilderCodec<ClaimsMapProvider> CODEC = BuilderCodec.builder(ClaimsMapProvider.class, ClaimsMapProvider::new).build();
    public ClaimsMapProvider() {
    }

    @Override
    public IWorldMap getGenerator(World world) throws WorldMapLoadException {
        return ClaimsMap.INSTANCE;
    }
}
