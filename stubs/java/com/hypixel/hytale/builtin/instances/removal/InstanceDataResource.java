// Stand-in for the game's instance data: an instance world's three removal timers, a chunk-store resource.
package com.hypixel.hytale.builtin.instances.removal;

import com.hypixel.hytale.component.Resource;
import com.hypixel.hytale.component.ResourceType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.time.Instant;

public class InstanceDataResource implements Resource<ChunkStore> {
    private static final ResourceType<ChunkStore, InstanceDataResource> TYPE = new ResourceType<>(InstanceDataResource::new);

    private Instant worldTimeoutTimer;
    private Instant idleTimeoutTimer;
    private Instant timeoutTimer;

    public static ResourceType<ChunkStore, InstanceDataResource> getResourceType() { return TYPE; }

    public Instant getWorldTimeoutTimer() { return worldTimeoutTimer; }

    public void setWorldTimeoutTimer(Instant worldTimeoutTimer) { this.worldTimeoutTimer = worldTimeoutTimer; }

    public Instant getIdleTimeoutTimer() { return idleTimeoutTimer; }

    public void setIdleTimeoutTimer(Instant idleTimeoutTimer) { this.idleTimeoutTimer = idleTimeoutTimer; }

    public Instant getTimeoutTimer() { return timeoutTimer; }

    public void setTimeoutTimer(Instant timeoutTimer) { this.timeoutTimer = timeoutTimer; }
}
