/*
 * Renders a page of checkboxes for one role of the player's selected plot, and each click toggles
 * one of that role's boolean permissions. build caches the player's ClaimData, looks up the plot
 * and the role's permission map, and emits a back button, a heading row and one checkbox for each
 * entry of ClaimPerms.bool_perms. handleDataEvent reuses the role map and default that build
 * cached, so it relies on build having run first. Permission values are stored as the strings
 * "true" or "false", and a missing key falls back to a default that depends on the role.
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
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashMap;
import java.util.logging.Level;

import javax.annotation.Nonnull;

import net.wellevo.components.ClaimData;
import net.wellevo.utils.claims.ClaimPerms;
import net.wellevo.utils.claims.ClaimsDB;
import net.wellevo.utils.claims.Plot;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PlotRoleEditMenu extends InteractiveCustomUIPage<PlotRoleEditMenu.PlotRoleEditData>
{
    /**
     * Event payload decoded by CODEC: Select carries a button action and ChangedBool carries the
     * name of the permission whose checkbox changed. A field stays null when its key is absent
     * from the event.
     */
    public static class PlotRoleEditData
    {
        public static final BuilderCodec<PlotRoleEditData> CODEC = BuilderCodec.builder(PlotRoleEditData.class, PlotRoleEditData::new)
            .append(new KeyedCodec<>("Select", Codec.STRING), (data, value) -> data.selectAction = value, data -> data.selectAction).add()
            .append(new KeyedCodec<>("ChangedBool", Codec.STRING), (data, value) -> data.changedBool = value, data -> data.changedBool).add()
            .build();
        
        private String selectAction;
        private String changedBool;
    }
    
    public static final HytaleLogger    LOGGER = HytaleLogger.forEnclosingClass();
    private final boolean               isOp;
    ClaimData                           claimData;
    String                              role_txt;
    /**
     * Permission map of the edited role, taken from plot.roles in build; the handler writes into
     * this same map object.
     */
    HashMap<String, String>             role;
    /**
     * Fallback for permissions missing from the role map: "true" for the owner role and "false"
     * for every other role.
     */
    String                              def;
    
    public PlotRoleEditMenu(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime, String role, boolean op)
    {
        super(playerRef, lifetime, PlotRoleEditData.CODEC);
        role_txt = role;
        isOp = op;
    }
    
    @Override
    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder, @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store)
    {
        claimData = store.ensureAndGetComponent(ref, ClaimData.getComponentType());
        uiCommandBuilder.append("Pages/InfoUI.ui");
        uiCommandBuilder.set("#Title #TitleText.Text", Message.translation("server.pietru_utils.ui.plot.edit_roles"));
        // Row index into #IndexCards; each append adds one child, so i is bumped after every
        // append to keep the selectors pointing at the row just added.
        int i = 0;
        
        uiCommandBuilder.append("#IndexCards", "Pages/Button.ui");
        uiCommandBuilder.set("#IndexCards[" + i + "] #SelectButton.Text", Message.translation("server.pietru_utils.ui.plot.return"));
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#IndexCards[" + i + "] #SelectButton", EventData.of("Select", "Back"), false);
        i++;
        
        uiCommandBuilder.append("#IndexCards", "Pages/InfoEntry.ui");
        uiCommandBuilder.set("#IndexCards[" + i + "] #Secondary.Text", Message.translation("server.pietru_utils.ui.plot.edit").param("value", role_txt));
        i++;
        
        Plot plot = ClaimsDB.get().get_plot(claimData.selected_plot);
        // Without a selected plot only the back button and the heading are shown, and role and def
        // stay unset.
        if (plot == null) return;
        role = plot.roles.get(role_txt);
        if (role == null) {uiCommandBuilder.append("#IndexCards", "Pages/InfoEntry.ui"); uiCommandBuilder.set("#IndexCards[" + i + "] #Secondary.Text", "ERROR..."); i++; return;}
        
        def = role_txt.equals(Plot.OWNER) ? "true" : "false";
        try {
            for (String name : ClaimPerms.bool_perms)
            {
                uiCommandBuilder.append("#IndexCards", "Pages/Checkbox.ui");
                uiCommandBuilder.set("#IndexCards[" + i + "] #Info.Text", Message.translation("server." + name));
                // Example: for the owner role with no stored value, the box starts ticked because
                // getOrDefault returns def, which is "true".
                uiCommandBuilder.set("#IndexCards[" + i + "] #CheckBox.Value", Boolean.parseBoolean(role.getOrDefault(name, def)));
                // The bound event sends only the permission name and not the new checkbox state,
                // so the handler flips the stored value instead of reading it from the UI.
                uiEventBuilder.addEventBinding(CustomUIEventBindingType.ValueChanged, "#IndexCards[" + i + "] #CheckBox", EventData.of("ChangedBool", name), false);
                i++;
            }
        } catch (Exception e)
        {
            LOGGER.at(Level.SEVERE).withCause(e).log("Error occurred while loading editMenu");
        }
    }
    
    @Override
    public void handleDataEvent(@NonNullDecl Ref<EntityStore> ref, @NonNullDecl Store<EntityStore> store, @NonNullDecl PlotRoleEditData data)
    {
        super.handleDataEvent(ref, store, data);
        // Toggles by inversion: a permission stored as "false" becomes "true". For a non-owner
        // role with the key absent, def "false" parses to false and "true" is written.
        if (data.changedBool != null) {
            boolean b = Boolean.parseBoolean(role.getOrDefault(data.changedBool, def));
            role.put(data.changedBool, String.valueOf(!b));
            sendUpdate();
            return;
        }
        if (data.selectAction != null)
        {
            Player player = store.getComponent(ref, Player.getComponentType());
            if (player == null) return;
            if (data.selectAction.equalsIgnoreCase("Back"))
            {
                // Back replaces this page with the plot menu and passes the op flag on.
                player.getPageManager().openCustomPage(ref, store, new PlotMenu(playerRef, CustomPageLifetime.CanDismiss, isOp));
                return;
            }
        }
        sendUpdate();
    }
}
