/*
 * Saves the player's current position as a named home, under homeset or sethome, for the
 * Adventurer permission group. It first requires the current world to be allowed by the homes
 * config, then normalises the name and hands the world name and coordinates to the player's
 * HomesList. The boolean from setHome chooses between a success and a failure message.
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

import net.wellevo.Main;
import net.wellevo.components.HomesList;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.joml.Vector3d;

public class SetHomeCmd extends AbstractPlayerCommand
{
    private final RequiredArg<String> nameArg;

    public SetHomeCmd()
    {
        super("homeset", "server.pietru_utils.commands.home.set.desc");


        this.setPermissionGroups("hytale:Adventurer");
        this.addAliases("sethome");

        nameArg = this.withRequiredArg("name", "The name of the home.", ArgTypes.STRING);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world)
    {
        // CMD executed by player only
        if (!ctx.isPlayer()) return;

        // Make sure world is allowed for home
        if(!Main.getHomesConfig().get().isWorldAllowed(world.getName()))
        {
            // The world check comes before the component is fetched, so a refused request leaves
            // the player's homes untouched and creates no HomesList.
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.world_not_allowed").param("world", world.getName()));
            return;
        }

        HomesList homes = ref.getStore().ensureAndGetComponent(ref, HomesList.getComponentType());
        // Slashes become dashes here exactly as in the teleport and delete commands, so the same
        // name typed later finds this home.
        String home_name = nameArg.get(ctx).replace('/', '-');

        // Save the home
        Vector3d pos = playerRef.getTransform().getPosition();
        // The world is stored by name and the position as raw doubles from the player's transform.
        // Whether a save is accepted is decided inside HomesList; here a false result only selects
        // the failure message.
        if(homes.setHome(home_name, world.getName(), pos.x, pos.y, pos.z))
        {
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.set.success").param("home", home_name));
        }
        else
        {
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.set.fail").param("home", home_name));
        }


    }
}
