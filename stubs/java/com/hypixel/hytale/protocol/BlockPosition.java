// Stand-in for the game's protocol: a block position.
package com.hypixel.hytale.protocol;

public class BlockPosition {
    public int x;
    public int y;
    public int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
