/*
 * Deletes one named home of the calling player, under homedel or its two aliases, for the
 * Adventurer permission group. The required name argument is normalised the same way the set and
 * teleport commands normalise it, then removed from the player's HomesList component, and the
 * player gets a translated message naming the home.
 */
package net.wellevo.commands.homes;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import net.wellevo.components.HomesList;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class DelHomeCmd extends AbstractPlayerCommand
{
    /**
     * Registered in the constructor and read per execution to get the typed home name.
     */
    private final RequiredArg<String> nameArg;

    public DelHomeCmd()
    {
        super("homedel", "server.pietru_utils.commands.home.del.desc");

        this.setPermissionGroups("hytale:Adventurer");
        this.addAliases("delhome", "remhome");

        nameArg = this.withRequiredArg("name", "The name of the home.", ArgTypes.STRING);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world)
    {
        // CMD executed by player only
        if (!ctx.isPlayer()) return;

        HomesList homes = ref.getStore().ensureAndGetComponent(ref, HomesList.getComponentType());
        // Slashes become dashes, as in the set and teleport commands, so an argument of base/1 is
        // looked up as base-1 and matches the key those commands use.
        String home_name = nameArg.get(ctx).replace('/', '-');

        // The result of removeHome is not checked, so the confirmation below names the home even
        // when no home with that name existed.
        homes.removeHome(home_name);

        ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.remove").param("home", home_name));
    }
}
