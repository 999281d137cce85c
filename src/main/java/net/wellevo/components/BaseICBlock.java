package net.wellevo.components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

/**
 * Chunk-store component kind that DataLib declares as BaseICBlockType; it holds no data.
 */
public class BaseICBlock implements Component<ChunkStore> {
}
