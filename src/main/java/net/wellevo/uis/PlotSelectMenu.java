/*
 * Shows a reusable list picker whose contents depend on SelectType: the player's known plots, the
 * selected plot's roles, or its members and pending invitees, optionally with an input row for
 * adding and remove buttons on the entries. build draws the list and caches the player's
 * ClaimData, which handleDataEvent then reads, so build must run before any event is handled.
 * Choosing an entry hands an identifier string to the returnScreen callback. Adding or removing
 * changes the claims database or the plot, then redraws the whole page from scratch through build.
 */
package net.wellevo.uis;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.NameMatching;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

import net.wellevo.Main;
import net.wellevo.components.ClaimData;
import net.wellevo.utils.claims.ClaimPerms;
import net.wellevo.utils.claims.ClaimsDB;
import net.wellevo.utils.claims.Plot;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PlotSelectMenu extends InteractiveCustomUIPage<PlotSelectMenu.PlotSelectData>
{
    public static class PlotSelectData
    {
        public static final BuilderCodec<PlotSelectData> CODEC = BuilderCodec.builder(PlotSelectData.class, PlotSelectData::new)
            .append(new KeyedCodec<>("Select", Codec.STRING), (data, value) -> data.selectAction = value, data -> data.selectAction).add()
            .append(new KeyedCodec<>("@Add", Codec.STRING), (data, value) -> data.addAction = value, data -> data.addAction).add()
            .append(new KeyedCodec<>("Rem", Codec.STRING), (data, value) -> data.remAction = value, data -> data.remAction).add()
            .build();
        
        private String                      selectAction;
        private String                      addAction;
        private String                      remAction;
    }
    
    /**
     * plot lists known claims, role lists roles without the world role, role_full lists every
     * role, and member lists players with roles plus invitees.
     */
    public enum SelectType {plot, role, role_full, member}
    
    public static final HytaleLogger    LOGGER = HytaleLogger.forEnclosingClass();
    ClaimData                           claimData;
    SelectType                          selectType;
    boolean                             allowAddDel;
    /**
     * Receives the Select value, whose form depends on the mode: a plot's list index, a role name,
     * or a player UUID string.
     */
    Consumer<String>                    returnScreen;
    private final boolean               isOp;
    
    public PlotSelectMenu(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime, SelectType selectType, boolean allowAddDel, Consumer<String> returnScreen, boolean isOp)
    {
        super(playerRef, lifetime, PlotSelectData.CODEC);
        this.selectType = selectType;
        this.allowAddDel = allowAddDel;
        this.returnScreen = returnScreen;
        this.isOp = isOp;
    }
    
    @Override
    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder, @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store)
    {
        claimData = store.ensureAndGetComponent(ref, ClaimData.getComponentType());
        ClaimsDB db = ClaimsDB.get();
        uiCommandBuilder.append("Pages/InfoUI.ui");
        // Generic title, overwritten by each mode block below.
        uiCommandBuilder.set("#Title #TitleText.Text", "Select Menu");
        int i = 0;
        
        if (selectType == SelectType.plot)
        {
            uiCommandBuilder.set("#Title #TitleText.Text", "Select Plot");
        
            if (allowAddDel)  {
                uiCommandBuilder.append("#IndexCards", "Pages/InputEntry.ui");
                uiCommandBuilder.set("#IndexCards[" + i + "] #Input.PlaceholderText", "New Plot Name");
                // The event binds the input element's value path, so the handler receives the
                // typed plot name in addAction.
                uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #ConfirmButton", EventData.of("@Add", "#IndexCards[" + i + "] #Input.Value"), false);
                i++;
            }
        
            for (int j = 0; j < claimData.known_claims.size(); j++) {
                String name = claimData.known_claims.get(j);
                uiCommandBuilder.append("#IndexCards", (allowAddDel ? "Pages/SelectionRemEntry.ui" : "Pages/SelectionEntry.ui"));
                uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Text", name);
                uiCommandBuilder.set("#IndexCards[" + i + "] #SelectButton.Text", Message.translation("server.pietru_utils.ui.plot.select"));
                // The plot is identified by its position j in known_claims rather than by name,
                // and the handler indexes the same list, so the order must stay the same between
                // build and click. Example: the second plot sends "1".
                uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("Select", String.valueOf(j)), false);
                // Removal, by contrast, sends the plot name.
                if (allowAddDel) uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #RemoveButton", EventData.of("Rem", name), false);
                i++;
            }
        }
        if (selectType == SelectType.role || selectType == SelectType.role_full)
        {
            Plot plot = db.get_plot(claimData.selected_plot);
            uiCommandBuilder.set("#Title #TitleText.Text", "Select Role");
            // With no selected plot the page keeps only its title.
            if (plot == null) return;
            
            for (String name : plot.roles.keySet()) {
                // Plain role mode hides the world role; role_full shows it.
                if (name.equals(Plot.WORLD) && selectType == SelectType.role) continue;
                uiCommandBuilder.append("#IndexCards", "Pages/SelectionEntry.ui");
                uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Text", name);
                uiCommandBuilder.set("#IndexCards[" + i + "] #SelectButton.Text", Message.translation("server.pietru_utils.ui.plot.select"));
                uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("Select", name), false);
                i++;
            }
        }
        
        if (selectType == SelectType.member)
        {
            Plot plot = db.get_plot(claimData.selected_plot);
            uiCommandBuilder.set("#Title #TitleText.Text", "Select Player");
            if (plot == null) return;
            
            if (allowAddDel) {
                uiCommandBuilder.append("#IndexCards", "Pages/InputEntry.ui");
                uiCommandBuilder.set("#IndexCards[" + i + "] #Input.PlaceholderText", "Player Name");
                // The input is read-only unless the viewer's INVITE permission parses as true or
                // the viewer is an operator.
                uiCommandBuilder.set("#IndexCards[" + i + "] #Input.IsReadOnly", !Boolean.parseBoolean(plot.get_perm(playerRef.getUuid(), ClaimPerms.INVITE)) && !isOp);
                uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #ConfirmButton", EventData.of("@Add", "#IndexCards[" + i + "] #Input.Value"), false);
                i++;
            }
            
            // Admins and operators get selectable rows, with remove buttons when allowAddDel is
            // set; other viewers get read-only info rows showing just the name.
            boolean is_admin = Boolean.parseBoolean(plot.get_perm(playerRef.getUuid(), ClaimPerms.ADMIN)) || isOp;
            for (UUID name : plot.player_roles.keySet()) {
                uiCommandBuilder.append("#IndexCards", (is_admin ? (allowAddDel ? "Pages/SelectionRemEntry.ui" : "Pages/SelectionEntry.ui") : "Pages/InfoEntry.ui"));
                // Prefers the live username of an online player and falls back to the name kept in
                // the claims database.
                PlayerRef plr = Universe.get().getPlayer(name);
                if (is_admin) {
                    uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Text", (plr != null ? plr.getUsername() : db.get_player_name(name)));
                    uiCommandBuilder.set("#IndexCards[" + i + "] #SelectButton.Text", Message.translation("server.pietru_utils.ui.plot.select"));
                    uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("Select", name.toString()), false);
                    if (allowAddDel) uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #RemoveButton", EventData.of("Rem", name.toString()), false);
                } else {
                    uiCommandBuilder.set("#IndexCards[" + i + "] #Secondary.Text", (plr != null ? plr.getUsername() : db.get_player_name(name)));
                }
                i++;
            }
            
            // Pending invitees follow the members and reuse the same row layout, drawn in grey to
            // tell them apart.
            for (UUID name : plot.get_invited()) {
                uiCommandBuilder.append("#IndexCards", (is_admin ? (allowAddDel ? "Pages/SelectionRemEntry.ui" : "Pages/SelectionEntry.ui") : "Pages/InfoEntry.ui"));
                PlayerRef plr = Universe.get().getPlayer(name);
                if (is_admin) {
                    uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Text", (plr != null ? plr.getUsername() : db.get_player_name(name)));
                    uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Style.TextColor", "#ADADAD");
                    uiCommandBuilder.set("#IndexCards[" + i + "] #SelectButton.Text", Message.translation("server.pietru_utils.ui.plot.select"));
                    uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("Select", name.toString()), false);
                    if (allowAddDel) uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #RemoveButton", EventData.of("Rem", name.toString()), false);
                } else {
                    uiCommandBuilder.set("#IndexCards[" + i + "] #Secondary.Text", (plr != null ? plr.getUsername() : db.get_player_name(name)));
                    uiCommandBuilder.set("#IndexCards[" + i + "] #Secondary.Style.TextColor", "#ADADAD");
                }
                i++;
            }
        }
    }
    
    @Override
    public void handleDataEvent(@NonNullDecl Ref<EntityStore> ref, @NonNullDecl Store<EntityStore> store, @NonNullDecl PlotSelectData data)
    {
        super.handleDataEvent(ref, store, data);
        // After the callback runs, control continues to the add and remove checks and, if both are
        // empty, to the plain sendUpdate at the end.
        if (data.selectAction != null)
        {
            if (selectType == SelectType.plot) {
                // Converts the index sent by build back into a plot name and stores it as the
                // player's selected plot before the callback runs.
                claimData.selected_plot = claimData.known_claims.get(Integer.parseInt(data.selectAction));
                Player player = store.getComponent(ref, Player.getComponentType());
                // Without a Player component the method returns here and the callback is not
                // called.
                if (player == null) return;
            }
            if (selectType == SelectType.role) {
            
            }
            if (selectType == SelectType.role_full) {
            
            }
            if (selectType == SelectType.member) {
            
            }
    
            returnScreen.accept(data.selectAction);
        }
        // Blank or whitespace-only input is ignored and falls through to the remove check.
        if (data.addAction != null && !data.addAction.isBlank())
        {
            // Plot creation also needs allowAddDel, which matches whether build showed the input
            // row.
            if (selectType == SelectType.plot && allowAddDel) ClaimsDB.get().create_plot(data.addAction, playerRef.getUuid(), claimData);
            if (selectType == SelectType.member)
            {
                // Only an online player whose username matches exactly can be added; otherwise the
                // method returns without redrawing.
                PlayerRef np = Universe.get().getPlayerByUsername(data.addAction, NameMatching.EXACT);
                if (np == null) return;
                UUID id = np.getUuid();
                Plot p = ClaimsDB.get().get_plot(claimData.selected_plot);
                // Invites need an existing plot, a target without a role there, and either
                // operator status or the INVITE permission.
                if (p != null && !p.player_roles.containsKey(id) && (isOp || Boolean.parseBoolean(p.get_perm(playerRef.getUuid(), ClaimPerms.INVITE)))) {
                    // The claims config decides between a pending invite that the target must
                    // accept and immediate membership. In both cases the target gets a chat
                    // message naming the plot and the inviter.
                    if (Main.getClaimsConfig().get().require_accept_plot_invite) {
                        p.invite(id);
                        np.sendMessage(Message.translation("server.pietru_utils.claims.invite.waiting").param("plot", p.plot_name).param("player", playerRef.getUsername()));
                    }
                    else {
                        p.set_role(id, Plot.MEMBER);
                        np.sendMessage(Message.translation("server.pietru_utils.claims.invite.instant").param("plot", p.plot_name).param("player", playerRef.getUsername()));
                    }
                }
            }
            // Rebuilds the entire page into fresh builders so that added or removed entries and
            // shifted row indices are redrawn.
            UICommandBuilder commandBuilder = new UICommandBuilder();
            UIEventBuilder eventBuilder = new UIEventBuilder();
            build(ref, commandBuilder, eventBuilder, store);
            this.sendUpdate(commandBuilder, eventBuilder, true);
            return;
        } else if (data.remAction != null) {
            if (selectType == SelectType.plot) ClaimsDB.get().remove_plot(data.remAction, playerRef.getUuid(), claimData);
            if (selectType == SelectType.member)
            {
                // Member removal expects the UUID string sent by build, while plot removal above
                // uses the plot name.
                UUID id = UUID.fromString(data.remAction);
                Plot p = ClaimsDB.get().get_plot(claimData.selected_plot);
                // Owners cannot be removed, and the viewer needs operator status or the ADMIN
                // permission.
                if (p != null && !p.is_owner(id) && (isOp || Boolean.parseBoolean(p.get_perm(playerRef.getUuid(), ClaimPerms.ADMIN)))) {
                    // Drops any pending invite first, then clears the role when the player is
                    // online or still holds one.
                    p.uninvite(id);
                    if (Universe.get().getPlayer(id) != null || p.player_roles.containsKey(id))
                        p.clear_role(id);
                }
            }
            UICommandBuilder commandBuilder = new UICommandBuilder();
            UIEventBuilder eventBuilder = new UIEventBuilder();
            build(ref, commandBuilder, eventBuilder, store);
            this.sendUpdate(commandBuilder, eventBuilder, true);
            return;
        }
        // Events carrying no add or remove action still end with a plain update.
        sendUpdate();
    }
}
