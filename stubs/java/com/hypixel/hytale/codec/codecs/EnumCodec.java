// Stand-in for the game server's codec API: an enum constant by its name.
package com.hypixel.hytale.codec.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.hypixel.hytale.codec.Codec;

public class EnumCodec<E extends Enum<E>> implements Codec<E> {
    private final Class<E> type;

    public EnumCodec(Class<E> type) { this.type = type; }

    public JsonElement encode(E value) { return new JsonPrimitive(value.name()); }

    public E decode(JsonElement json) { return Enum.valueOf(type, json.getAsString()); }
}
