// Stand-in for the game server's connected-block rules: the six sides of a block and include/exclude.
package com.hypixel.hytale.server.core.universe.world.connectedblocks;

import org.joml.Vector3i;

public class ConnectedBlockPatternRule {
    public enum AdjacentSide {
        North(0, 0, -1), East(1, 0, 0), South(0, 0, 1), West(-1, 0, 0), Up(0, 1, 0), Down(0, -1, 0);

        /** The offset to the neighbour on this side; callers must not change it. */
        public final Vector3i relativePosition;

        AdjacentSide(int x, int y, int z) { this.relativePosition = new Vector3i(x, y, z); }
    }

    public enum IncludeOrExclude {
        INCLUDE, EXCLUDE
    }
}
