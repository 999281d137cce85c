/*
 * Lets a player delete all of their saved homes at once under the homeclear command or any of its
 * three aliases, limited to the Adventurer permission group. It fetches the player's HomesList
 * component, empties it and then sends a translated confirmation.
 */
package net.wellevo.commands.homes;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import net.wellevo.components.HomesList;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class ClearHomesCmd extends AbstractPlayerCommand
{
    public ClearHomesCmd()
    {
        super("homeclear", "server.pietru_utils.commands.home.clear.desc");

        this.setPermissionGroups("hytale:Adventurer");
        this.addAliases("clearhomes", "clearhome", "nukehomes");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world)
    {
        // CMD executed by player only
        if (!ctx.isPlayer()) return;

        // ensureAndGetComponent attaches an empty HomesList to a player who has never saved a
        // home, so clearing works on every player and still sends the confirmation.
        HomesList homes = ref.getStore().ensureAndGetComponent(ref, HomesList.getComponentType());
        homes.removeAllHomes();

        ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.clear"));
    }
}
