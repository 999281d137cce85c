/*
 * Lets the calling player ask to teleport to a target player, storing the request on the target's
 * TeleportRequest component to be answered later. Sender checks run first: the cooldown since the
 * sender's last teleport, then whether the sender's world and the target's world are both allowed
 * by the commands config. The target's component is then fetched and a per-target request cooldown
 * enforced. After that, both players are messaged and the request is recorded with direction "you"
 * and a fresh timestamp. TPAnsCmd later reads that same record and timestamp.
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

public class TPACmd extends AltAbstractTargetPlayerCommand {

	public TPACmd() {
		super("tpa", "server.pietru_utils.commands.tpa.desc");
		this.addAliases("tpask");
	}

	@Override
	protected void execute(@NonNullDecl CommandContext ctx, @NullableDecl Ref<EntityStore> sourceRef, @NonNullDecl Ref<EntityStore> targetRef, @NonNullDecl PlayerRef playerRef,
			@NonNullDecl World targetWorld, @NonNullDecl Store<EntityStore> targetStore)
	{
		// Console senders have no entity, and the later cast of the sender to PlayerRef depends on
		// this check.
		if (!ctx.isPlayer()) {return;}
		if (sourceRef == null) {return;}
		
		PlayerRef sourcePlayerRef 					= (PlayerRef) ctx.sender();
		TeleportRequest tp_data						= null;
		
		try {
			// The component lookup returns a future; waiting at most 5 seconds bounds how long the
			// command blocks, and any failure is rethrown unchecked.
			tp_data = PlayerUtils.ensureAndGetComponent(
				sourceRef,
				TeleportRequest.getComponentType()
			).get(5, TimeUnit.SECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			throw new RuntimeException(e);
		}
		
		if (tp_data == null) {return;}
		
		long time 									= TimeUtils.get_time_passed(tp_data.last_teleport_timestamp, Main.getCommandsConfig().get().teleport_asks_tp_delay);
		// A positive result from get_time_passed means the sender's teleport delay has not yet
		// elapsed, and that value is shown to them as the wait time.
		if (time > 0) {
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.timeout").param("time", time));
			return;
		}
				
		UUID w_uuid 								= sourcePlayerRef.getWorldUuid();
		// The Universe lookup runs only when the UUID exists, because the world's name is needed
		// for the allowed-world check.
		World w 									= (w_uuid != null) ? Universe.get().getWorld(w_uuid) : null;
		
		if (w_uuid == null || w == null || !Main.getCommandsConfig().get().isTP_WorldAllowed(w.getName())) {			
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.world_not_allowed"));
			return;
		}
		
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
			// A failed fetch on the target is reported as a timeout with "ERROR" in place of a
			// number, unlike the sender's fetch, which throws.
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.target.timeout").param("time", "ERROR"));
			return;
		}
		
		// Per-target cooldown: the target cannot be asked again until teleport_asks_delay has
		// passed since its last recorded request.
		time = TimeUtils.get_time_passed(req.last_request_timestamp, Main.getCommandsConfig().get().teleport_asks_delay);
		if (time > 0) {
			ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.target.timeout").param("time", time));
			return;
		}
		
		ctx.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.msg").param("player", playerRef.getUsername()));
		playerRef.sendMessage(Message.translation("server.pietru_utils.commands.tpa.target.msg").param("player", sourcePlayerRef.getUsername()).param("timeout", Main.getCommandsConfig().get().teleport_timeout_seconds));
		// Records the sender's name and UUID as the target's latest request; "you" marks the
		// direction, setting it apart from tphere's "them".
		req.set_last_teleport_request(sourcePlayerRef.getUsername(), sourcePlayerRef.getUuid().toString(), "you");
		// This timestamp drives both the request cooldown above and the answer window that
		// TPAnsCmd checks.
		req.last_request_timestamp = Instant.now();
	}

}
