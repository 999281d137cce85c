/*
 * Shows a card list for the player's selected plot and routes its buttons to renaming, plot
 * selection, role editing, member role assignment and the claim grid. build appends cards in
 * order, adding each gated card only when the player's plot permissions, ownership or operator
 * flag allow it. handleDataEvent renames the plot when a name arrives and opens the next page for
 * a Select value. It passes callbacks that reopen this menu or open the role editor once a choice
 * is made.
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
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import javax.annotation.Nonnull;

import net.wellevo.components.ClaimData;
import net.wellevo.utils.claims.ClaimPerms;
import net.wellevo.utils.claims.ClaimsDB;
import net.wellevo.utils.claims.Plot;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PlotMenu extends InteractiveCustomUIPage<PlotMenu.PlotMenuData> {
    public static class PlotMenuData{
        public static final BuilderCodec<PlotMenuData> CODEC = BuilderCodec.<PlotMenuData>builder(PlotMenuData.class, PlotMenuData::new)
                .append(new KeyedCodec<>("Select", Codec.STRING),
                        (data, value) -> data.selectAction = value,
                        data -> data.selectAction).add()
                .append(new KeyedCodec<>("@PlotName", Codec.STRING),
                        (data, value) -> data.plotName = value,
                        data -> data.plotName).add()
                .build();

        private String selectAction;
        private String plotName;
    }

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    /**
     * Shows every gated card and passes the permission checks for renaming and role changes,
     * though a role change still needs a known target.
     */
    private final boolean isOp;
    ClaimData claimData;
    /**
     * Both are set by build. The rename in handleDataEvent writes to this plot object, so it needs
     * a build first.
     */
    Plot plot;

    public PlotMenu(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime,boolean op) {
        super(playerRef, lifetime, PlotMenu.PlotMenuData.CODEC);
        this.isOp = op;
    }

    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder, @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store) {
        claimData = store.ensureAndGetComponent(ref, ClaimData.getComponentType());
        plot = ClaimsDB.get().get_plot(claimData.selected_plot);
        uiCommandBuilder.append("Pages/InfoUI.ui");
        uiCommandBuilder.set("#Title #TitleText.Text", "Plot Menu");
        if(isOp){uiCommandBuilder.set("#Title #TitleText.Text", "Plot Admin Menu");}
        // i counts the cards appended so far, so "#IndexCards[i]" always names the card appended
        // just before it.
        int i=0;

        uiCommandBuilder.append("#IndexCards", "Pages/InfoEntry.ui");
        uiCommandBuilder.set("#IndexCards[" + i + "] #First.Text", Message.translation("server.pietru_utils.ui.plot.welcome").param("player",playerRef.getUsername()));
        i++;
        // Without a selected plot, only the welcome card is shown and no buttons are bound.
        if(plot==null){return;}
        uiCommandBuilder.append("#IndexCards", "Pages/InfoEntry.ui");
        uiCommandBuilder.set("#IndexCards[" + i + "] #First.Text", Message.translation("server.pietru_utils.ui.plot.role").param("role", plot.get_role(playerRef.getUuid())));
        i++;

        uiCommandBuilder.append("#IndexCards", "Pages/SelectionEntry.ui");
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("Select","plot"),false);
        uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Text", Message.translation("server.pietru_utils.ui.plot.plot").param("plot",plot.plot_name));
        uiCommandBuilder.set("#IndexCards[" + i + "] #SelectButton.Text", Message.translation("server.pietru_utils.ui.plot.change"));
        i++;
        // get_perm yields text that Boolean.parseBoolean reads as true only for "true", ignoring
        // case, so a null or other value means no ADMIN.
        boolean is_admin = Boolean.parseBoolean(plot.get_perm(playerRef.getUuid(), ClaimPerms.ADMIN));
        if(is_admin || isOp) {
            uiCommandBuilder.append("#IndexCards", "Pages/InputEntry.ui");
            uiCommandBuilder.set("#IndexCards[" + i + "] #Input.PlaceholderText", "Plot Name");
            uiCommandBuilder.set("#IndexCards[" + i + "] #Input.Value", plot.plot_name);
            // The event sends the input value under @PlotName, which handleDataEvent treats as the
            // new plot name.
            uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #ConfirmButton", EventData.of("@PlotName", "#IndexCards[" + i + "] #Input.Value"), false);
            i++;
        }

        // The roles card also appears for the plot owner without ADMIN.
        if(is_admin || isOp || plot.is_owner(playerRef.getUuid())) {
            uiCommandBuilder.append("#IndexCards", "Pages/SelectionEntry.ui");
            uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("Select", "role"),false);
            uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Text",Message.translation("server.pietru_utils.ui.plot.roles"));
            uiCommandBuilder.set("#IndexCards[" + i + "] #SelectButton.Text",  Message.translation("server.pietru_utils.ui.plot.edit_btn"));
            i++;
        }
        // The players card widens the roles rule to holders of INVITE.
        if(is_admin || isOp || Boolean.parseBoolean(plot.get_perm(playerRef.getUuid(), ClaimPerms.INVITE)) || plot.is_owner(playerRef.getUuid())) {
            uiCommandBuilder.append("#IndexCards", "Pages/SelectionEntry.ui");
            uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("Select", "player"),false);
            uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Text",Message.translation("server.pietru_utils.ui.plot.players"));
            uiCommandBuilder.set("#IndexCards[" + i + "] #SelectButton.Text",  Message.translation("server.pietru_utils.ui.plot.edit_btn"));
            i++;
        }
        // Unlike the other cards, ADMIN alone does not show this one. It needs CLAIM or the
        // operator flag.
        if(isOp || Boolean.parseBoolean(plot.get_perm(playerRef.getUuid(), ClaimPerms.CLAIM))) {
            uiCommandBuilder.append("#IndexCards", "Pages/SelectionEntry.ui");
            uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("Select", "claim"),false);
            uiCommandBuilder.set("#IndexCards[" + i + "] #Value.Text",Message.translation("server.pietru_utils.ui.plot.protected_terrain"));
            uiCommandBuilder.set("#IndexCards[" + i + "] #SelectButton.Text",  ">>>>");
            i++;
        }
    }

    @Override
    public void handleDataEvent(@NonNullDecl Ref<EntityStore> ref, @NonNullDecl Store<EntityStore> store, @NonNullDecl PlotMenuData data) {
        super.handleDataEvent(ref, store, data);
        // Permission is checked again here against the plot loaded by the last build, not the one
        // now selected.
        if(data.plotName!=null && plot!=null && (isOp || Boolean.parseBoolean(plot.get_perm(playerRef.getUuid(), ClaimPerms.ADMIN)))){
            // Replace characters not allowed in names and cap the length
            String tmp = data.plotName.replaceAll("[\\\\/:*?\"<>|]", "-");
            // Names longer than 20 characters keep their first 20.
            if(tmp.length()>20) {
                tmp = tmp.substring(0, 20);
            }
            // Names of four characters or fewer are dropped without notice, e.g. "a:b" becomes
            // "a-b", length 3, and the old name stays.
            if(tmp.length()>4) {
                plot.plot_name = tmp;
            }
        }
        if(data.selectAction !=null){
            Player player = store.getComponent(ref, Player.getComponentType());
            if(player==null) {return;}
            // The branches compare case-insensitively. A value matching none of them opens no
            // page.
            if(data.selectAction.equalsIgnoreCase("claim")) {
                player.getPageManager().openCustomPage(ref, store, new PlotClaimMenu(playerRef,CustomPageLifetime.CanDismiss,isOp));
            }
            if(data.selectAction.equalsIgnoreCase("plot")) {
                // After any plot choice, a new PlotMenu opens and its build reads the newly
                // selected plot.
                player.getPageManager().openCustomPage(ref, store, new PlotSelectMenu(playerRef,CustomPageLifetime.CanDismiss, PlotSelectMenu.SelectType.plot,isOp,(val)-> player.getPageManager().openCustomPage(ref,store,new PlotMenu(playerRef,CustomPageLifetime.CanDismiss,isOp)),isOp));
            }
            if(data.selectAction.equalsIgnoreCase("role")) {
                // The chosen role value goes to PlotRoleEditMenu.
                player.getPageManager().openCustomPage(ref, store, new PlotSelectMenu(playerRef,CustomPageLifetime.CanDismiss, PlotSelectMenu.SelectType.role_full,isOp,(val)-> player.getPageManager().openCustomPage(ref,store,new PlotRoleEditMenu(playerRef,CustomPageLifetime.CanDismiss,val,isOp)),isOp));
            }
            if(data.selectAction.equalsIgnoreCase("player")) {
                // The second flag is true for INVITE holders or operators. The first callback
                // receives the chosen member as a UUID string and opens a role picker.
                player.getPageManager().openCustomPage(ref, store, new PlotSelectMenu(playerRef,CustomPageLifetime.CanDismiss, PlotSelectMenu.SelectType.member,Boolean.parseBoolean(plot.get_perm(playerRef.getUuid(), ClaimPerms.INVITE)) || isOp,
                        (plr)-> player.getPageManager().openCustomPage(ref,store,new PlotSelectMenu(playerRef,CustomPageLifetime.CanDismiss, PlotSelectMenu.SelectType.role,isOp,
                        (role)-> {
                            // UUID.fromString throws IllegalArgumentException if the member value
                            // is not in UUID form.
                            UUID id = UUID.fromString(plr);
                            // The plot is fetched again at callback time, since the selection may
                            // have changed while the pickers were open.
                            Plot p = ClaimsDB.get().get_plot(claimData.selected_plot);
                            // A non-operator needs ADMIN, may not hand out Plot.OWNER, and may not
                            // assign the role they hold themselves.
                            boolean role_check = p != null && Boolean.parseBoolean(p.get_perm(playerRef.getUuid(), ClaimPerms.ADMIN)) && (role.equals(Plot.OWNER) ? false : !role.equals(p.get_role(playerRef.getUuid())));
                            // The target must be online or already in player_roles, and an owner's
                            // role can be changed only by an operator.
                            if(p!=null && (role_check || isOp) && (Universe.get().getPlayer(id)!=null || p.player_roles.containsKey(id)) && (!p.is_owner(id) || isOp)) {
                                p.set_role(UUID.fromString(plr), role);
                            }
                            // This menu reopens whether or not the role was changed.
                            player.getPageManager().openCustomPage(ref, store, new PlotMenu(playerRef,CustomPageLifetime.CanDismiss,isOp));
                        },isOp))
                ,isOp));
            }

        }

        // An update is sent after a rename, a page opening or neither.
        this.sendUpdate();
    }
}
