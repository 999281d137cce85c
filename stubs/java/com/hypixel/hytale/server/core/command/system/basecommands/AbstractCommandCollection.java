// Stand-in for the game server's command collections: a name for subcommands; alone it lists them.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

import java.util.concurrent.CompletableFuture;

public abstract class AbstractCommandCollection extends AbstractCommand {
    protected AbstractCommandCollection(String name, String description) { super(name, description); }

    @Override
    protected CompletableFuture<Void> execute(CommandContext context) {
        context.sendMessage(Message.join(Message.raw(getName() + ": "), Message.translation(getDescription())));
        for (AbstractCommand sub : getSubCommands().values())
            context.sendMessage(Message.join(Message.raw("  " + sub.getName() + " - "), Message.translation(sub.getDescription())));
        return CompletableFuture.completedFuture(null);
    }
}
