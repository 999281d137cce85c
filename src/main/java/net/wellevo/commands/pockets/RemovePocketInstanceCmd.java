/*
 * Player command named "remove" that clears the caller's pocket. It ensures the PocketData
 * component exists on the player's entity, then calls remove_pocket to delete the pocket world and
 * its stored keys, then replies with a translated message. Because the component is created if
 * missing, the command also runs for a player who never had a pocket.
 */
package net.wellevo.commands.pockets;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import net.wellevo.components.PocketData;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class RemovePocketInstanceCmd extends AbstractPlayerCommand {

    public RemovePocketInstanceCmd() {
        super("remove", "server.pietru_utils.commands.pocket.remove.desc", true);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store,
            @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
            @Nonnull World world) {
        PocketData data = store.ensureAndGetComponent(ref, PocketData.getComponentType());
        
        data.remove_pocket();

        // The confirmation is sent even when no pocket existed, since remove_pocket returns
        // nothing to check.
        ctx.sendMessage(Message.translation("server.pietru_utils.commands.pocket.deleted"));
    }

}
