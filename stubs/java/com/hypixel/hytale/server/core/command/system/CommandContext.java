// Stand-in for the game server's command context: the sender and the parsed arguments.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.Argument;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.Map;

public class CommandContext {
    private final CommandSender sender;
    private final Map<Argument<?>, Object> values;

    public CommandContext(CommandSender sender, Map<Argument<?>, Object> values) {
        this.sender = sender;
        this.values = values;
    }

    public CommandSender sender() { return sender; }

    public boolean isPlayer() { return sender instanceof PlayerRef; }

    public void sendMessage(Message message) { sender.sendMessage(message); }

    @SuppressWarnings("unchecked")
    public <T> T get(Argument<T> argument) { return (T) values.get(argument); }

    public boolean provided(Argument<?> argument) { return values.containsKey(argument); }
}
