// Stand-in for the game server's commands on players: --players a,b (the sender by default), run on each target world's thread.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.NameMatching;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class AbstractTargetPlayersCommand extends AbstractCommand {
    private final OptionalArg<String> playersArg = withOptionalArg("players", "server.commands.argtype.players.desc", ArgTypes.STRING);

    protected AbstractTargetPlayersCommand(String description) { super(description); }

    @Override
    protected CompletableFuture<Void> execute(CommandContext context) {
        List<PlayerRef> targets = new ArrayList<>();
        if (playersArg.provided(context)) {
            for (String name : playersArg.get(context).split(",")) {
                PlayerRef target = Universe.get().getPlayerByUsername(name, NameMatching.EXACT);
                if (target == null) {
                    context.sendMessage(Message.raw("No online player " + name));
                    return CompletableFuture.completedFuture(null);
                }
                targets.add(target);
            }
        } else if (context.sender() instanceof PlayerRef sender) targets.add(sender);
        Map<World, List<Ref<EntityStore>>> byWorld = new LinkedHashMap<>();
        for (PlayerRef target : targets) {
            Ref<EntityStore> ref = target.getReference();
            if (ref != null) byWorld.computeIfAbsent(ref.getStore().getExternalData().getWorld(), world -> new ArrayList<>()).add(ref);
        }
        return CompletableFuture.allOf(byWorld.entrySet().stream().map(entry -> CompletableFuture.runAsync(
                () -> execute(context, entry.getKey(), entry.getKey().getEntityStore().getStore(), entry.getValue()), entry.getKey())).toArray(CompletableFuture[]::new));
    }

    protected abstract void execute(CommandContext context, World world, Store<EntityStore> store, List<Ref<EntityStore>> targets);
}
