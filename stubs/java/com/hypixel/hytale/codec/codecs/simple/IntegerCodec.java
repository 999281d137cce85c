// Stand-in for the game server's codec API: an int.
package com.hypixel.hytale.codec.codecs.simple;

import com.google.gson.JsonElement;
import com.hypixel.hytale.codec.Codec;

public class IntegerCodec implements Codec<Integer> {
    public JsonElement encode(Integer value) { return Codec.INTEGER.encode(value); }

    public Integer decode(JsonElement json) { return Codec.INTEGER.decode(json); }
}
