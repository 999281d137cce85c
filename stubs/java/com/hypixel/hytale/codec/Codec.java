// Stand-in for the game server's codec API: turns a value into JSON and back.
package com.hypixel.hytale.codec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.function.Function;

public interface Codec<T> {
    JsonElement encode(T value);

    T decode(JsonElement json);

    Codec<Boolean> BOOLEAN = of(JsonPrimitive::new, JsonElement::getAsBoolean);
    Codec<Integer> INTEGER = of(JsonPrimitive::new, JsonElement::getAsInt);
    Codec<Float> FLOAT = of(JsonPrimitive::new, JsonElement::getAsFloat);
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);
    Codec<Instant> INSTANT = of(value -> new JsonPrimitive(value.toString()), json -> Instant.parse(json.getAsString()));
    Codec<String[]> STRING_ARRAY = of(value -> {
        JsonArray array = new JsonArray();
        for (String s : value) array.add(s);
        return array;
    }, json -> json.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toArray(String[]::new));

    static <T> Codec<T> of(Function<T, JsonElement> encoder, Function<JsonElement, T> decoder) {
        return new Codec<>() {
            public JsonElement encode(T value) { return encoder.apply(value); }
            public T decode(JsonElement json) { return decoder.apply(json); }
        };
    }
}
