// Stand-in for the game server's command registry: the plugin's commands, found by the first word of a typed line.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandRegistry {
    private final List<AbstractCommand> commands = new CopyOnWriteArrayList<>();

    public void registerCommand(AbstractCommand command) { commands.add(command); }

    public CompletableFuture<Void> dispatch(CommandSender sender, String line) {
        List<String> words = Arrays.asList(line.trim().split("\\s+"));
        String name = words.getFirst().startsWith("/") ? words.getFirst().substring(1) : words.getFirst();
        for (AbstractCommand command : commands)
            if (command.matches(name)) return command.run(sender, words.subList(1, words.size()), "/" + command.getName());
        sender.sendMessage(Message.raw("Unknown command: /" + name));
        return CompletableFuture.completedFuture(null);
    }
}
