// Stand-in for the game server's argument types: turns a typed word into a value, or throws IllegalArgumentException.
package com.hypixel.hytale.server.core.command.system.arguments.types;

public interface ArgumentType<T> {
    T parse(String word);
}
