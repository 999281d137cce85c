/*
 * Lets a player answer a pending teleport request by opening TeleportAnswerMenu, provided their
 * current world is allowed for teleports. The request and its timestamp live on the player's own
 * TeleportRequest component, written there by TPACmd or TPHereCmd.
 */
package net.wellevo.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import net.wellevo.Main;
import net.wellevo.components.TeleportRequest;
import net.wellevo.uis.TeleportAnswerMenu;
import net.wellevo.utils.TimeUtils;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class TPAnsCmd extends AbstractPlayerCommand {
		
	public TPAnsCmd() {
		super("tpans", "server.pietru_utils.commands.tpans.desc");
	}

	@Override
	protected void execute(@NonNullDecl CommandContext ctx, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world) {
		// The Player component supplies the world and the page manager; without it the command
		// ends silently.
		Player player = store.getComponent(ref, Player.getComponentType());
		if (player == null) {return;}
		
		World w = player.getWorld();
		if (w != null && Main.getCommandsConfig().get().isTP_WorldAllowed(w.getName())) {
			// Unlike the tpa commands, this reads the component synchronously from the given
			// store, creating it if absent.
			TeleportRequest data 						= store.ensureAndGetComponent(ref, TeleportRequest.getComponentType());
			TeleportRequest.tp_req req 					= data.get_last_teleport_request();
			
			// A request counts as pending only while get_time_passed, measured against
			// teleport_timeout_seconds from last_request_timestamp, is still positive; zero or
			// less means it has expired.
			if (req == null || TimeUtils.get_time_passed(data.last_request_timestamp, Main.getCommandsConfig().get().teleport_timeout_seconds) <= 0) {
				playerRef.sendMessage(Message.translation("server.pietru_utils.commands.tpans.no_pending"));
				return;
			}
			
			// Opens a dismissable page, and the menu takes over the accept or deny step.
			player.getPageManager().openCustomPage(ref, store, new TeleportAnswerMenu(playerRef, CustomPageLifetime.CanDismiss));
		}
		else {
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.world_not_allowed"));
		}
	}

}
