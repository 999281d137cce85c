// Stand-in for the game server's codec API: an object as a JSON object of keyed fields.
package com.hypixel.hytale.codec.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class BuilderCodec<T> implements Codec<T> {
    private final Supplier<T> constructor;
    private final List<FieldBuilder<T, ?>> fields;

    private BuilderCodec(Supplier<T> constructor, List<FieldBuilder<T, ?>> fields) {
        this.constructor = constructor;
        this.fields = fields;
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> constructor) {
        return new Builder<>(constructor);
    }

    /** A new value as the constructor makes it, before any key is decoded into it. */
    public T getDefaultValue() { return constructor.get(); }

    @Override
    @SuppressWarnings("unchecked")
    public JsonElement encode(T value) {
        JsonObject json = new JsonObject();
        for (FieldBuilder<T, ?> field : fields) {
            Object fieldValue = field.getter.apply(value);
            if (fieldValue != null) json.add(field.codec.getKey(), ((Codec<Object>) field.codec.getChildCodec()).encode(fieldValue));
        }
        return json;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T decode(JsonElement json) {
        T value = constructor.get();
        JsonObject object = json.getAsJsonObject();
        for (FieldBuilder<T, ?> field : fields) {
            JsonElement element = object.get(field.codec.getKey());
            if (element != null && !element.isJsonNull()) ((BiConsumer<T, Object>) field.setter).accept(value, field.codec.getChildCodec().decode(element));
        }
        return value;
    }

    public static class Builder<T> {
        private final Supplier<T> constructor;
        private final List<FieldBuilder<T, ?>> fields = new ArrayList<>();

        private Builder(Supplier<T> constructor) { this.constructor = constructor; }

        public <F> FieldBuilder<T, F> append(KeyedCodec<?> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
            return new FieldBuilder<>(this, codec, setter, getter);
        }

        /** The inheriting function is kept by the game for asset inheritance, which the stand-in has none of. */
        public <F> FieldBuilder<T, F> appendInherited(KeyedCodec<?> codec, BiConsumer<T, F> setter, Function<T, F> getter, BiConsumer<T, T> inherit) {
            return append(codec, setter, getter);
        }

        public BuilderCodec<T> build() { return new BuilderCodec<>(constructor, List.copyOf(fields)); }
    }

    public static class FieldBuilder<T, F> {
        private final Builder<T> parent;
        private final KeyedCodec<?> codec;
        private final BiConsumer<T, F> setter;
        private final Function<T, F> getter;

        private FieldBuilder(Builder<T> parent, KeyedCodec<?> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
            this.parent = parent;
            this.codec = codec;
            this.setter = setter;
            this.getter = getter;
        }

        public Builder<T> add() {
            parent.fields.add(this);
            return parent;
        }
    }
}
