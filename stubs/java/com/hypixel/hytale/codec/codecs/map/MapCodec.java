// Stand-in for the game server's codec API: a string-keyed map as a JSON object.
package com.hypixel.hytale.codec.codecs.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hypixel.hytale.codec.Codec;

import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

public class MapCodec<V> implements Codec<Map<String, V>> {
    private final Codec<V> valueCodec;
    private final Supplier<? extends Map<String, V>> supplier;
    private final boolean unmodifiable;

    public MapCodec(Codec<V> valueCodec, Supplier<? extends Map<String, V>> supplier, boolean unmodifiable) {
        this.valueCodec = valueCodec;
        this.supplier = supplier;
        this.unmodifiable = unmodifiable;
    }

    public JsonElement encode(Map<String, V> value) {
        JsonObject json = new JsonObject();
        value.forEach((key, item) -> { if (item != null) json.add(key, valueCodec.encode(item)); });
        return json;
    }

    public Map<String, V> decode(JsonElement json) {
        Map<String, V> map = supplier.get();
        json.getAsJsonObject().entrySet().forEach(entry -> map.put(entry.getKey(), valueCodec.decode(entry.getValue())));
        return unmodifiable ? Collections.unmodifiableMap(map) : map;
    }
}
