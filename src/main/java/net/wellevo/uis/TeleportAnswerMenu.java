/*
 * Shows the player their latest pending teleport request with accept and deny buttons, then
 * carries out the answer. build reads the request from the TeleportRequest component into the req
 * field and closes at once if there is none or it has timed out. handleDataEvent acts on that
 * cached req, so build must run first. Accept does its lookups, world checks, cooldown check and
 * teleport on Main's executor. Deny clears the request and notifies both players on the calling
 * thread.
 */
package net.wellevo.uis;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.wellevo.Main;
import net.wellevo.components.TeleportRequest;
import net.wellevo.utils.PlayerUtils;
import net.wellevo.utils.TimeUtils;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class TeleportAnswerMenu extends InteractiveCustomUIPage<TeleportAnswerMenu.TeleportData> {
    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();
    /**
     * Decoded button payload; only whether each field is null matters, not its value.
     */
    public static class TeleportData {
        public static final BuilderCodec<TeleportData> CODEC = BuilderCodec.<TeleportData>builder(TeleportData.class, TeleportData::new)
        .append(
            new KeyedCodec<String>("DenyButton", Codec.STRING),
            (data, value) -> data.denyAction = value,
            (data) -> data.denyAction).add()
            .append(
            new KeyedCodec<String>("AcceptButton", Codec.STRING),
            (data, value) -> data.acceptAction = value,
            (data) -> data.acceptAction).add()
            .build();

        private String denyAction;
        private String acceptAction;
    }

    public TeleportAnswerMenu(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime) {
        super(playerRef, lifetime, TeleportData.CODEC);
    }

    /**
     * Snapshot of the request this page shows, set only in build; stays null if build never found
     * a valid request.
     */
    TeleportRequest.tp_req req = null;

    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder, @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store) {
        var data = store.ensureAndGetComponent(ref, TeleportRequest.getComponentType());
        req = data.get_last_teleport_request();
        // A result of zero or less from get_time_passed is treated as the request having expired,
        // and the page closes before any layout is added.
        if(req == null || TimeUtils.get_time_passed(data.last_request_timestamp, Main.getCommandsConfig().get().teleport_timeout_seconds) <= 0) {
            playerRef.sendMessage(Message.translation("server.pietru_utils.commands.tpans.no_pending"));
            close();
            return;
        }
        // Reuses the pocket info layout and only swaps the title text.
        uiCommandBuilder.append("Pages/Pocket/PocketInfoUI.ui");
        uiCommandBuilder.set("#Title #TitleText.Text", "Teleport Request");
        // Any request type other than "you" shows the "to them" text.
        final Message tp_msg = req.type().equals("you") ? Message.translation("server.pietru_utils.ui.tpans.to_you") : Message.translation("server.pietru_utils.ui.tpans.to_them");
        int i = 0;
        uiCommandBuilder.append("#IndexCards", "Pages/InfoEntry.ui");
        uiCommandBuilder.set("#IndexCards[" + i + "] #First.Text", req.name());
        uiCommandBuilder.set("#IndexCards[" + i + "] #Secondary.Text", tp_msg);
        uiCommandBuilder.set("#IndexCards[" + i + "] #Third.Text", req.uuid());
        i++;
        // The buttons sit on card 1, so both payloads are the string "1"; handleDataEvent only
        // checks which key is present.
        uiCommandBuilder.append("#IndexCards", "Pages/AcceptDenyEntry.ui");
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #DenyButton", EventData.of("DenyButton", String.valueOf(i)), false);
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #AcceptButton", EventData.of("AcceptButton", String.valueOf(i)), false);
        i++;
    }

    @Override
    public void handleDataEvent(@NonNullDecl Ref<EntityStore> ref, @NonNullDecl Store<EntityStore> store, @NonNullDecl TeleportData tdata) {
        super.handleDataEvent(ref, store, tdata);

        // A null req means build closed early, so there is nothing to answer.
        if(req == null) {
            LOGGER.at(Level.WARNING).log("Error tp request null...");
            return;
        }

        var data = store.ensureAndGetComponent(ref, TeleportRequest.getComponentType());
        var creq = data.get_last_teleport_request();
        // Only clear the stored request if it is still the one shown in this menu
        final boolean test = creq != null ? (req.name().equals(creq.name()) && req.type().equals(creq.type()) && req.uuid().equals(creq.uuid())) : false;

        // With neither key set, this only logs and falls through to sendUpdate.
        if (tdata.denyAction == null && tdata.acceptAction == null) {
            LOGGER.at(Level.WARNING).log("Error tp event all null?");
        }

        if (tdata.acceptAction != null) {      
            // The answering player is told "accepted" before any checks, so this message is sent
            // even if the teleport is later refused.
            playerRef.sendMessage(Message.translation("server.pietru_utils.commands.tpans.source.accepted").param("player", req.name()));
            Main.getExecutor().submit(() -> {

                // UUID.fromString throws IllegalArgumentException on a malformed uuid string; that
                // happens inside the executor task.
                PlayerRef requestingPlayerRef = Universe.get().getPlayer(UUID.fromString(req.uuid()));
    
                if(requestingPlayerRef != null) {
                    // The stored request is cleared only when the requester is online and the
                    // request is unchanged; if the requester is offline, it stays stored.
                    if(test) data.clear_last_teleport_request();

                    requestingPlayerRef.sendMessage(Message.translation("server.pietru_utils.commands.tpans.target.accepted").param("player", playerRef.getUsername()));
                    
                    PlayerRef target_plr = null;
                    PlayerRef source_plr = null;
                    Ref<EntityStore> target_ref = null;
                    Ref<EntityStore> source_ref = null;
                    Transform transform = null;

                    // For "them", the answering player moves to the requester's position; for
                    // "you", the requester moves to the answering player. Any other type leaves
                    // the refs null, and the check below returns.
                    if(req.type().equals("them")) {
                        
                        target_plr = playerRef;
                        target_ref = playerRef.getReference();
                        source_plr = requestingPlayerRef;
                        source_ref = requestingPlayerRef.getReference();
                        transform = requestingPlayerRef.getTransform();
                        
                    }
                    if(req.type().equals("you")) {
                        
                        target_plr = requestingPlayerRef;
                        target_ref = requestingPlayerRef.getReference();
                        source_plr = playerRef;
                        source_ref = playerRef.getReference();
                        transform = playerRef.getTransform();
                    }
        
                    // Either player may have left or changed entity between the request and this
                    // task.
                    if (source_ref == null || !source_ref.isValid() || target_ref == null || !target_ref.isValid()){
                        return;
                    }
        
                    // The source player's world is the destination, so it is checked first; the
                    // mover's current world must also be allowed.
                    UUID w_uuid = source_plr.getWorldUuid();
                    World w = w_uuid != null ? Universe.get().getWorld(w_uuid) : null;
                    if(w_uuid == null || w == null || !Main.getCommandsConfig().get().isTP_WorldAllowed(w.getName())) {
                        source_plr.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.world_not_allowed"));
                        target_plr.sendMessage(Message.translation("server.pietru_utils.commands.tpa.target.world_not_allowed"));
                        return;
                    }
        
                    UUID wt_uuid = target_plr.getWorldUuid();
                    World wt = wt_uuid != null ? Universe.get().getWorld(wt_uuid) : null;
                    if(wt_uuid == null || wt == null || !Main.getCommandsConfig().get().isTP_WorldAllowed(wt.getName())) {
                        target_plr.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.world_not_allowed"));
                        source_plr.sendMessage(Message.translation("server.pietru_utils.commands.tpa.target.world_not_allowed"));
                        return;
                    }
        
                    @Nullable TeleportRequest td = null;
                    try {
        
                        // Waits up to 5 seconds for the mover's component; interruption, failure
                        // and timeout all leave td null.
                        td = PlayerUtils.ensureAndGetComponent(target_ref, TeleportRequest.getComponentType()).get(5, TimeUnit.SECONDS);
        
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        
                    }
        
                    if(td == null) {
        
                        target_plr.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.timeout").param("time", "ERROR"));
                        
                        close();
                        return;
                    }
        
                    // A positive result is the cooldown still left for the mover; the teleport is
                    // skipped and that time is reported.
                    long time = TimeUtils.get_time_passed(td.last_teleport_timestamp, Main.getCommandsConfig().get().teleport_asks_tp_delay);
        
                    if(time > 0) {
                        target_plr.sendMessage(Message.translation("server.pietru_utils.commands.tpa.source.timeout").param("time", time));
                        return;
                    }
        
                    // Moves the target into the source's world at the transform captured when the
                    // roles were chosen.
                    PlayerUtils.teleportPlayer(target_ref, target_ref.getStore(), w, transform);
                    target_plr.sendMessage(Message.raw("Whoosh..."));
                    // Records this teleport so the cooldown check above applies to the mover's
                    // next request.
                    td.last_teleport_timestamp = Instant.now();

                } else {
                    LOGGER.at(Level.WARNING).log("Error tp requesting plr null...");
                }
                
            });

            // Closes as soon as the task is submitted, without waiting for the teleport.
            close();
        }

        if (tdata.denyAction != null) {
            // Clears the request first, only if it is still the one shown.
            if(test) data.clear_last_teleport_request();
            
            playerRef.sendMessage(Message.translation("server.pietru_utils.commands.tpans.source.denied").param("player", req.name()));

            // If the requester is offline, only the answering player gets a message.
            PlayerRef requestingPlayerRef = Universe.get().getPlayer(UUID.fromString(req.uuid()));
            if(requestingPlayerRef != null)
                requestingPlayerRef.sendMessage(Message.translation("server.pietru_utils.commands.tpans.target.denied").param("player", playerRef.getUsername()));
            
            close();
        }

        // Sends the page update after any branch, including the case where neither button fired.
        sendUpdate();
    }
    
}
