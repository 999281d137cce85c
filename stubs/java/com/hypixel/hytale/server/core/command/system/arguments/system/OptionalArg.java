// Stand-in for the game server's command arguments: an argument given as --name value.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

public class OptionalArg<T> extends Argument<T> {
    public OptionalArg(String name, ArgumentType<T> type) { super(name, type); }

    public boolean provided(CommandContext context) { return context.provided(this); }
}
