// Stand-in for the game server's plugin configs: a JSON file read through the config's codec; missing gives the defaults.
package com.hypixel.hytale.server.core.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Config<T> {
    private final Path file;
    private final BuilderCodec<T> codec;
    private T value;

    public Config(Path file, BuilderCodec<T> codec) {
        this.file = file;
        this.codec = codec;
        this.value = codec.getDefaultValue();
    }

    public T get() { return value; }

    public void load() {
        try {
            value = Files.exists(file) ? codec.decode(JsonParser.parseString(Files.readString(file))) : codec.getDefaultValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(codec.encode(value)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
