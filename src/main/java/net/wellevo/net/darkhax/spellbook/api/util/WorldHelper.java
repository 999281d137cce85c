package net.wellevo.net.darkhax.spellbook.api.util;

import com.hypixel.hytale.server.core.universe.world.connectedblocks.ConnectedBlockPatternRule.AdjacentSide;

/**
 * Block-side helpers for rotated blocks.
 */
public class WorldHelper {

    /**
     * Sides around the vertical axis in the order a quarter turn moves them.
     */
    private static final AdjacentSide[] HORIZONTAL = {AdjacentSide.North, AdjacentSide.East, AdjacentSide.South, AdjacentSide.West};

    /**
     * The side that side becomes when its block is turned by rotationIndex quarter turns about the
     * vertical axis. Up and Down stay. For example North turned by 1 gives East, by 2 gives South.
     */
    public static AdjacentSide rotate(AdjacentSide side, int rotationIndex) {
        for (int i = 0; i < HORIZONTAL.length; i++) {
            if (HORIZONTAL[i] == side) {
                return HORIZONTAL[Math.floorMod(i + rotationIndex, HORIZONTAL.length)];
            }
        }
        return side;
    }
}
