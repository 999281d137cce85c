/*
 * Entity component that remembers one pending teleport request, stored as name, uuid and type
 * strings, plus two timestamps, all persisted through CODEC under three keys. The request lives in
 * a string map that is written and cleared as a unit, and reading it yields a record or null.
 */
package net.wellevo.components;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.map.MapCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import net.wellevo.DataLib;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public class TeleportRequest implements Component<EntityStore> {
    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    private Map<String, String> teleport_data;
    public Instant last_teleport_timestamp;
    public Instant last_request_timestamp;
    public static final BuilderCodec<TeleportRequest> CODEC = BuilderCodec.<TeleportRequest>builder(TeleportRequest.class, TeleportRequest::new)
            .append(new KeyedCodec<>("TeleportData", new MapCodec<>(Codec.STRING, HashMap::new, false)), (data, value) -> data.teleport_data = value, data -> data.teleport_data).add()
            .append(new KeyedCodec<>("LastTeleportTimestamp", Codec.INSTANT), (data, value) -> data.last_teleport_timestamp = value, data -> data.last_teleport_timestamp).add()
            .append(new KeyedCodec<>("LastRequestTimestamp", Codec.INSTANT), (data, value) -> data.last_request_timestamp = value, data -> data.last_request_timestamp).add()
            .build();

    public TeleportRequest() {
        this.teleport_data = new HashMap<>();
        // last_request_timestamp is not assigned, so a new component starts with both timestamps
        // null and an empty map.
        this.last_teleport_timestamp = null;
    }
    public TeleportRequest(TeleportRequest clone) {
        // The map is copied so that a clone and its source can change their requests
        // independently; Instant values are immutable and can be shared.
        this.teleport_data = new HashMap<>(clone.teleport_data);
        this.last_teleport_timestamp = clone.last_teleport_timestamp;
        this.last_request_timestamp = clone.last_request_timestamp;
    }

    @NullableDecl
    @Override
    public Component<EntityStore> clone() {
        return new TeleportRequest(this);
    }

    public static ComponentType<EntityStore, TeleportRequest> getComponentType() {
        return DataLib.TeleportRequestType;
    }


    public void set_last_teleport_request(String name, String uuid, String type) {
        teleport_data.put("name", name);
        teleport_data.put("uuid", uuid);
        teleport_data.put("type", type);
    }
    public record tp_req(String name, String uuid, String type) {}
    public tp_req get_last_teleport_request() {
        // Only the name key is tested, so a map decoded with a name but no uuid or type yields a
        // record whose missing fields are null.
        if (!teleport_data.containsKey("name")) return null;
        return new tp_req(teleport_data.get("name"), teleport_data.get("uuid"), teleport_data.get("type"));
    }
    /**
     * Removes only the three request keys and leaves both timestamps as they were.
     */
    public void clear_last_teleport_request() {
        teleport_data.remove("name");
        teleport_data.remove("uuid");
        teleport_data.remove("type");
    }
}
