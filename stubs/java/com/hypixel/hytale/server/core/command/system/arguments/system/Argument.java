// Stand-in for the game server's command arguments: a named, typed argument.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

public abstract class Argument<T> {
    private final String name;
    private final ArgumentType<T> type;

    protected Argument(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }

    public ArgumentType<T> getType() { return type; }

    public T get(CommandContext context) { return context.get(this); }
}
