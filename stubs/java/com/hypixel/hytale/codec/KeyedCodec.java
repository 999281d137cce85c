// Stand-in for the game server's codec API: a codec under a JSON key.
package com.hypixel.hytale.codec;

public class KeyedCodec<T> {
    private final String key;
    private final Codec<T> codec;

    public KeyedCodec(String key, Codec<T> codec) {
        this.key = key;
        this.codec = codec;
    }

    public String getKey() { return key; }

    public Codec<T> getChildCodec() { return codec; }
}
