/*
 * Teleports the calling player to one of their saved homes. The name is normalised and checked
 * against the player's HomesList, then a cooldown is enforced from the timestamp stored on that
 * same component and the delay in the homes config. The home's world must be loaded and allowed by
 * the config before PlayerUtils moves the player. Each failed check sends its own translated
 * message and stops. The timestamp is written only after the teleport call, so only successful
 * teleports start the next cooldown.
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
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.time.Instant;

import javax.annotation.Nonnull;

import net.wellevo.Main;
import net.wellevo.components.HomesList;
import net.wellevo.utils.PlayerUtils;
import net.wellevo.utils.TimeUtils;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class HomeCmd extends AbstractPlayerCommand
{
    private final RequiredArg<String> nameArg;

    public HomeCmd()
    {
        super("home", "server.pietru_utils.commands.home.desc");

        this.setPermissionGroups("hytale:Adventurer");

        nameArg = this.withRequiredArg("name", "The name of the home.", ArgTypes.STRING);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world)
    {
        // CMD executed by player only
        if (!ctx.isPlayer()) return;

        HomesList homes = store.ensureAndGetComponent(ref, HomesList.getComponentType());
        // Same slash-to-dash rewrite as when the home was saved; without it a name containing a
        // slash would never match the stored key.
        String home_name = nameArg.get(ctx).replace('/', '-');

        // Check if home exist
        if (!homes.doesHomeExist(home_name))
        {
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.not_found").param("home", home_name));
            return;
        }

        // Check if timeout is passed
        long time = TimeUtils.get_time_passed(homes.last_teleport_timestamp, Main.getHomesConfig().get().teleport_delay);
        // TimeUtils compares the last teleport instant with the configured delay. A positive
        // result counts as time still to wait: it is passed into the timeout message and the
        // teleport is refused.
        if (time > 0)
        {
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.timeout").param("time", time));
            return;
        }

        // Teleport the player
        HomesList.HomeRec home = homes.getHome(home_name);
        // Homes store their world by name. Universe returns null when no world by that name is
        // available, and that case is reported below instead of teleporting.
        World target_world = Universe.get().getWorld(home.world());

        if (target_world == null)
        {
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.world_not_found").param("world", home.world()));
            return;
        }

        // Make sure teleport to desired world is allowed
        if (!Main.getHomesConfig().get().isWorldAllowed(target_world.getName()))
        {
            ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.world_not_allowed").param("world", target_world.getName()));
            return;
        }

        // The allow-list is checked on the destination at teleport time, so a home saved while its
        // world was allowed becomes unusable once the config drops that world.
        PlayerUtils.teleportPlayer(ref, store, target_world, home.x(), home.y(), home.z());
        ctx.sendMessage(Message.translation("server.pietru_utils.commands.home.success").param("home", home_name));
        // Stamping the time here means attempts rejected above never reset the cooldown.
        homes.last_teleport_timestamp = Instant.now();
    }
}
