// Stand-in for the game's instance world config: the conditions that remove an instance.
package com.hypixel.hytale.builtin.instances.config;

import com.hypixel.hytale.builtin.instances.removal.RemovalCondition;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldConfig;

import java.util.List;

public class InstanceWorldConfig {
    private List<RemovalCondition> removalConditions = List.of();

    public static InstanceWorldConfig ensureAndGet(WorldConfig config) {
        if (config.getInstanceConfig() == null) config.setInstanceConfig(new InstanceWorldConfig());
        return config.getInstanceConfig();
    }

    public void setRemovalConditions(RemovalCondition... conditions) { removalConditions = List.of(conditions); }

    public boolean shouldRemove(World world) { return removalConditions.stream().anyMatch(condition -> condition.shouldRemove(world)); }
}
