// Stand-in for the game server's connected player: name, UUID, current entity, and what reaches the player.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.Console;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import org.joml.Vector3d;

public class PlayerRef implements Component<EntityStore>, CommandSender {
    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>(PlayerRef.class, "PlayerRef", null);

    private final UUID uuid;
    private final String username;
    private final PacketHandler packetHandler = new PacketHandler();
    private volatile Ref<EntityStore> reference;

    public PlayerRef(UUID uuid, String username) {
        this.uuid = uuid;
        this.username = username;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() { return TYPE; }

    public UUID getUuid() { return uuid; }

    public String getUsername() { return username; }

    public Ref<EntityStore> getReference() { return reference; }

    public void setReference(Ref<EntityStore> reference) { this.reference = reference; }

    public PacketHandler getPacketHandler() { return packetHandler; }

    public UUID getWorldUuid() {
        Ref<EntityStore> ref = reference;
        return ref == null ? null : ref.getStore().getExternalData().getWorld().getWorldConfig().getUuid();
    }

    public Transform getTransform() {
        Ref<EntityStore> ref = reference;
        TransformComponent transform = ref == null ? null : ref.getStore().getComponent(ref, TransformComponent.getComponentType());
        Vector3d position = transform == null ? new Vector3d() : transform.getPosition();
        return new Transform(position.x, position.y, position.z);
    }

    @Override
    public void sendMessage(Message message) { Console.println("[to " + username + "] " + message.render()); }
}
