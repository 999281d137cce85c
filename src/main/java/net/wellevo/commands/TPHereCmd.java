/*
 * Asks a target player to come to the calling player, recording the request on the target's
 * TeleportRequest component. It runs the same gate sequence as tpa: a player-only sender, the
 * sender's own teleport cooldown, allowed-world checks for both sides, then the target's request
 * cooldown. Only the message keys and the stored "them" direction differ from a tpa request.
 */
package net.wellevo.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.wellevo.Main;
import net.wellevo.components.TeleportRequest;
import net.wellevo.utils.PlayerUtils;
import net.wellevo.utils.TimeUtils;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public class TPHereCmd extends AltAbstractTargetPlayerCommand {

	public TPHereCmd() {
		super("tphere", "server.pietru_utils.commands.tphere.desc");
	}

	@Override
	protected void execute(@NonNullDecl CommandContext ctx, @NullableDecl Ref<EntityStore> sourceRef, @NonNullDecl Ref<EntityStore> targetRef, @NonNullDecl PlayerRef playerRef,
			@NonNullDecl World targetWorld, @NonNullDecl Store<EntityStore> targetStore)
	{
		// Returns without a message for console senders; the PlayerRef cast below relies on this
		// check.
		if (!ctx.isPlayer()) {return;}
		if (sourceRef == null) {return;}
		
		PlayerRef sourcePlayerRef 					= (PlayerRef) ctx.sender();
		TeleportRequest tp_data						= null;
		
		try {
			// Blocks up to 5 seconds on the sender's component future; interruption, failure or
			// timeout escapes as a RuntimeException.
			tp_data = PlayerUtils.ensureAndGetComponent(
				sourceRef,
				TeleportRequest.getComponentType()
			).get(5, TimeUnit.SECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			throw new RuntimeException(e);
		}
		
		if (tp_data == null) {return;}
		
		long time 									= TimeUtils.get_time_passed(tp_data.last_teleport_timestamp, Main.getCommandsConfig().get().teleport_asks_tp_delay);
		// Example: if get_time_passed returns 12, the sender sees 12 in the timeout message and
		// the command stops there.
		if (time > 0) {
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.timeout").param("time", time));
			return;
		}
				
		UUID w_uuid 								= sourcePlayerRef.getWorldUuid();
		World w 									= (w_uuid != null) ? Universe.get().getWorld(w_uuid) : null;
		
		// The source world must resolve from the sender's world UUID and pass the allowed-world
		// list.
		if (w_uuid == null || w == null || !Main.getCommandsConfig().get().isTP_WorldAllowed(w.getName())) {			
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.world_not_allowed"));
			return;
		}
		
		// The target world is checked separately, so a teleport between two worlds needs both of
		// them allowed.
		if (!Main.getCommandsConfig().get().isTP_WorldAllowed(targetWorld.getName())) {
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.target.world_not_allowed"));
			return;
		}
		
		TeleportRequest req;
		try {
			req = PlayerUtils.ensureAndGetComponent(
			targetRef,
			TeleportRequest.getComponentType()
			).get(5, TimeUnit.SECONDS);
		} catch (InterruptedException | TimeoutException | ExecutionException e) {
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.target.timeout").param("time", "ERROR"));
			return;
		}
		
		// The target's last_request_timestamp is shared by tpa and tphere, so a recent tpa to this
		// target also blocks a tphere until teleport_asks_delay passes.
		time = TimeUtils.get_time_passed(req.last_request_timestamp, Main.getCommandsConfig().get().teleport_asks_delay);
		if (time > 0) {
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.target.timeout").param("time", time));
			return;
		}
		
		ctx.sendMessage(Message.translation("server.pietru_utils.commands.tphere.source.msg").param("player", playerRef.getUsername()));
		playerRef.sendMessage(Message.translation("server.pietru_utils.commands.tphere.target.msg").param("player", sourcePlayerRef.getUsername()).param("timeout", Main.getCommandsConfig().get().teleport_timeout_seconds));
		// "them" marks this as a summon request, stored together with the sender's name and UUID.
		req.set_last_teleport_request(sourcePlayerRef.getUsername(), sourcePlayerRef.getUuid().toString(), "them");
		// Resets the timestamp used for both the request cooldown and TPAnsCmd's answer window.
		req.last_request_timestamp = Instant.now();
	}

}
