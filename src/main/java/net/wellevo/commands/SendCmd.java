/*
 * Moves players into another world, but only when the configured list of teleport-allowed worlds
 * permits it. The base form teleports the calling player. A usage variant, registered in the
 * constructor, teleports a list of target players resolved by the target-players base class. Both
 * forms read the world argument, check Main's commands config, call PlayerUtils.teleportPlayer,
 * then report with a translated message carrying the world name.
 */
package net.wellevo.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractTargetPlayersCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;

import net.wellevo.Main;
import net.wellevo.utils.PlayerUtils;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class SendCmd extends AbstractPlayerCommand {
	
	/**
	 * Required world argument for the self form; it uses the shared world-argument description
	 * key.
	 */
	private final RequiredArg<World> worldArg = this.withRequiredArg("world", "server.commands.argtype.world.desc", ArgTypes.WORLD); 
	
	public SendCmd() {
		super("send", "server.pietru_utils.commands.send.desc");
		// Registering the variant lets the same "send" name also accept target players, which
		// SendCmdOther handles.
		this.addUsageVariant(new SendCmdOther());
	}

	@Override
	protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl Store<EntityStore> store, @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef, @NonNullDecl World world) {
		World target_world = ctx.get(worldArg);
		
		// Teleport happens only when the world is present and its name passes the config's
		// allowed-world check; otherwise the failure message is sent.
		if (target_world != null && Main.getCommandsConfig().get().isTP_WorldAllowed(target_world.getName())) {
			PlayerUtils.teleportPlayer(ref, store, target_world);
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.send.single").param("world", target_world.getName()));
		}
		else {
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.send.fail").param("world", target_world.getName()));
		}
	}
	
	private static class SendCmdOther extends AbstractTargetPlayersCommand {
		/**
		 * Optional in this variant, so target_world may be null; the else branch guards that case
		 * with an empty name.
		 */
		private final OptionalArg<World> worldArg = this.withOptionalArg("world", "server.commands.argtype.world.desc", ArgTypes.WORLD);
		
        public SendCmdOther() {
            super("server.pietru_utils.commands.send.desc");
        }

        @Override
		protected String generatePermissionNode() {
			// Returns the fixed node segment "other" as this variant's permission.
			return "other";
		}

		@Override
        protected void execute(@NonNullDecl CommandContext ctx, @NonNullDecl World world, @NonNullDecl Store<EntityStore> store, @NonNullDecl List<Ref<EntityStore>> list) {
			World target_world = ctx.get(worldArg);
			if (target_world != null && Main.getCommandsConfig().get().isTP_WorldAllowed(target_world.getName())) {
				// Each target is teleported in turn with the same store and world, and one summary
				// message follows for all of them.
				for (Ref<EntityStore> ref : list) {
					PlayerUtils.teleportPlayer(ref, store, target_world);
				}
				ctx.sendMessage(Message.translation("server.pietru_utils.commands.send.many").param("world", target_world.getName()));
			}
			else {
				ctx.sendMessage(Message.translation("server.pietru_utils.commands.send.fail").param("world", target_world != null ? target_world.getName() : ""));
			}
        }
    }

}
