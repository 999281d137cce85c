// Stand-in for the game server's entity position component.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;

public class TransformComponent implements Component<EntityStore> {
    private static final ComponentType<EntityStore, TransformComponent> TYPE = new ComponentType<>(TransformComponent.class, "Transform", null);

    private final Vector3d position;

    public TransformComponent(Vector3d position) { this.position = position; }

    public static ComponentType<EntityStore, TransformComponent> getComponentType() { return TYPE; }

    public Vector3d getPosition() { return position; }
}
