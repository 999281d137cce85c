/*
 * Shows the calling player the names of all their saved homes in one translated message, under
 * homelist or its three aliases, for the Adventurer permission group. It reads the names from the
 * player's HomesList component, creating an empty one if missing, and picks between a list message
 * and a no-homes message.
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

import java.util.List;

import javax.annotation.Nonnull;

import net.wellevo.components.HomesList;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class ListHomesCmd extends AbstractPlayerCommand
{
    public ListHomesCmd()
    {
        super("homelist", "server.pietru_utils.commands.home.list.desc");

        this.setPermissionGroups("hytale:Adventurer");
        this.addAliases("listhomes", "showhomes", "listhome");
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world)
    {
        // CMD executed by player only
        if (!ctx.isPlayer()) return;

        HomesList homes = ref.getStore().ensureAndGetComponent(ref, HomesList.getComponentType());
        // getHomes gives the stored names, already in their slash-free form, since every command
        // that writes a home rewrites slashes first.
        List<String> homesList = homes.getHomes();

        // An empty list takes the no-homes branch, so the player never receives a list message
        // with nothing after it.
        if(homesList.size() > 0)
        {
            // Names are joined with a comma and a space, so homes base and mine appear as "base,
            // mine" in the homes parameter.
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.list.show").param("homes", String.join(", ", homesList)));
        }
        else
        {
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.list.none"));
        }

    }
}
