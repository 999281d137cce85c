// Stand-in for the game's instance removal: when an instance world is to be removed.
package com.hypixel.hytale.builtin.instances.removal;

import com.hypixel.hytale.server.core.universe.world.World;

public interface RemovalCondition {
    boolean shouldRemove(World world);
}
