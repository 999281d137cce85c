// Stand-in for the game server's teleport component: added to an entity, the universe carries it out at once.
package com.hypixel.hytale.server.core.modules.entity.teleport;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class Teleport implements Component<EntityStore> {
    private static final ComponentType<EntityStore, Teleport> TYPE = new ComponentType<>(Teleport.class, "Teleport", null);

    private final World world;
    private final Transform transform;

    private Teleport(World world, Transform transform) {
        this.world = world;
        this.transform = transform;
    }

    public static Teleport createForPlayer(World world, Transform transform) { return new Teleport(world, transform); }

    public static ComponentType<EntityStore, Teleport> getComponentType() { return TYPE; }

    public World getWorld() { return world; }

    public Transform getTransform() { return transform; }
}
