/*
 * Shows a 17 by 17 grid of chunks around the player's chunk, colouring claimed chunks by plot and
 * letting the player claim wilderness by activating a cell or unclaim a claimed cell with a right
 * click. build reads the player's ClaimData to find the selected plot and writes the header counts
 * and buttons. It draws the grid only when that plot exists and grants CLAIM. Each cell's binding
 * encodes its chunk coordinates in the Action string, which handleDataEvent splits, passes to
 * ClaimHelper and then rebuilds the page. Drawing the grid also updates plots to agree with
 * ClaimsDB's chunk claims.
 */
package net.wellevo.uis;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.math.vector.Transform;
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
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.awt.Color;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import javax.annotation.Nonnull;

import net.wellevo.Main;
import net.wellevo.components.ClaimData;
import net.wellevo.configs.ClaimsConfig;
import net.wellevo.uis.map.ChunkInfoMapAsset;
import net.wellevo.utils.claims.ClaimHelper;
import net.wellevo.utils.claims.ClaimPerms;
import net.wellevo.utils.claims.ClaimsDB;
import net.wellevo.utils.claims.Plot;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PlotClaimMenu extends InteractiveCustomUIPage<PlotClaimMenu.PlotData> {
    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();
    /**
     * Chunk coordinates of the player's position at construction. They never change, so every
     * rebuild after a click keeps the grid centred on the same chunk even if the player has walked
     * away.
     */
    private final int chunkX;
    private final int chunkZ;
    /**
     * The world name keys chunk lookups in ClaimsDB, while the world config UUID keys a plot's own
     * chunk set. When the player has no world UUID, both take fallback values.
     */
    private final String world;
    private final UUID world_id;
    /**
     * Switches the title to the admin text and is passed to every ClaimHelper call and to each
     * page opened from here.
     */
    private final boolean isOp;

    /**
     * Event payload decoded from the client. A field stays null unless its key is sent, and
     * handleDataEvent uses that to choose its branches.
     */
    public static class PlotData {
        public static final BuilderCodec<PlotData> CODEC = BuilderCodec.<PlotData>builder(PlotData.class, PlotData::new)
                .append(new KeyedCodec<>("DenyButton", Codec.STRING),
                        (data, value) -> data.denyAction = value,
                        data -> data.denyAction).add()
                .append(new KeyedCodec<>("AcceptButton", Codec.STRING),
                        (data, value) -> data.acceptAction = value,
                        data -> data.acceptAction).add()
                .append(new KeyedCodec<>("Action", Codec.STRING),
                        (data, value) -> data.action = value,
                        data -> data.action).add()
                .build();

        private String denyAction;
        private String acceptAction;
        private String action;
    }

    /**
     * Set at most once per page instance and never cleared, so the map is not generated again when
     * handleDataEvent rebuilds the page after each click.
     */
    private CompletableFuture<ChunkInfoMapAsset> mapAsset = null;
    /**
     * Refreshed by every build and read by handleDataEvent for the claim helpers, so build must
     * run before any event is handled.
     */
    ClaimData claimData;

    public PlotClaimMenu(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime,boolean op) {
        super(playerRef, lifetime, PlotData.CODEC);
        if(playerRef.getWorldUuid()!=null) {
            world = Objects.requireNonNull(Universe.get().getWorld(playerRef.getWorldUuid())).getName();
            world_id = Objects.requireNonNull(Universe.get().getWorld(playerRef.getWorldUuid())).getWorldConfig().getUuid();
        }else {
            world = "";
            world_id = null;
        }
        Transform transform = playerRef.getTransform();
        this.chunkX = ChunkUtil.chunkCoordinate(transform.getPosition().x);
        this.chunkZ = ChunkUtil.chunkCoordinate(transform.getPosition().z);
        this.isOp = op;
    }

    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder, @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store) {
        // ensureAndGetComponent adds ClaimData when the entity lacks it, so claimData is not null
        // below.
        claimData = store.ensureAndGetComponent(ref,ClaimData.getComponentType());
        uiCommandBuilder.append("Pages/Claim/ChunkVisualizer.ui");
        if(isOp) {
            uiCommandBuilder.set("#Title #TitleText.Text","Admin Claim UI");
        }
        Plot splot = ClaimsDB.get().get_plot(claimData.selected_plot);
        // With no selected plot the count shows 0, while the maximum is still asked of ClaimHelper
        // with the null plot.
        int curr_claim = (splot==null) ? 0 : splot.count_claimed_chunks();
        int max_claim = ClaimHelper.get_max_chunks(splot);
        uiCommandBuilder.set("#ClaimedChunksInfo #ClaimedChunksCount.Text", " " + curr_claim);
        uiCommandBuilder.set("#ClaimedChunksInfo #MaxChunksCount.Text", "" + max_claim);
        uiCommandBuilder.set("#PlotInfo #CurrentPlot.Text", claimData.selected_plot);
        uiCommandBuilder.set("#ClaimedChunksInfo #Limit.Text", Message.translation("server.pietru_utils.ui.plot.limit"));
        uiCommandBuilder.set("#ClaimedChunksInfo #MenuButton.Text", Message.translation("server.pietru_utils.ui.plot.menu"));
        uiCommandBuilder.set("#PlotInfo #ChangeButton.Text",Message.translation("server.pietru_utils.ui.plot.select"));
        // Both header buttons are bound before the early returns, so navigation still works when
        // the grid is not drawn.
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#PlotInfo #ChangeButton",EventData.of("Action","ChangePlot"));
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#ClaimedChunksInfo #MenuButton",EventData.of("Action","Menu"));
        if(splot==null){return;}
        // Boolean.parseBoolean returns true only for "true", ignoring case, and false for null, so
        // any other permission value hides the grid.
        if(!Boolean.parseBoolean(splot.get_perm(playerRef.getUuid(), ClaimPerms.CLAIM))){return;}

        if (mapAsset == null && Main.getClaimsConfig().get().show_chunk_claims_map) {
            // An empty map asset is sent first. The generated one for chunkX-8..chunkX+8 and
            // chunkZ-8..chunkZ+8, the same area as the grid, replaces it when the future
            // completes, and sendUpdate then refreshes the page.
            ChunkInfoMapAsset.sendToPlayer(this.playerRef.getPacketHandler(), ChunkInfoMapAsset.empty());
            this.mapAsset = ChunkInfoMapAsset.generate(this.playerRef, this.chunkX - 8, this.chunkZ - 8, this.chunkX + 8, this.chunkZ + 8);
            if (this.mapAsset != null) {
                this.mapAsset.thenAccept(asset -> {
                    if (asset == null) return;
                    ChunkInfoMapAsset.sendToPlayer(this.playerRef.getPacketHandler(), asset);
                    this.sendUpdate();
                });
            }
        }
        String hytaleGold = "#93844c";
        Color splot_c = splot.getColor();
        // Six lowercase hex digits, for example RGB (255, 128, 0) gives "#ff8000".
        String plot_color = String.format("#%02x%02x%02x", splot_c.getRed(),splot_c.getGreen(), splot_c.getBlue());
        // 17x17 grid of chunks centred on the player's chunk
        for (int z = 0; z <= 16; z++) {
            uiCommandBuilder.appendInline("#ChunkCards", "Group { LayoutMode: Left; Anchor: (Bottom: 0); }");
            for (int x = 0; x <= 16; x++) {
                // "#ChunkCards[z]" is the row group appended just above, so each row receives 17
                // entries indexed by x.
                uiCommandBuilder.append("#ChunkCards[" + z + "]", "Pages/Claim/ChunkEntry.ui");
                // Cell (x, z) maps to chunk (chunkX + x - 8, chunkZ + z - 8). With the player in
                // chunk (3, -2), cell (0, 0) is chunk (-5, -10), and cell (8, 8) is (3, -2), which
                // gets the "+" marker.
                String plot = ClaimsDB.get().getChunkClaim(world,this.chunkX + x - 8, this.chunkZ + z -8);
                if ((z - 8) == 0 && (x - 8) == 0) {
                    uiCommandBuilder.set("#ChunkCards[" + z + "][" + x + "].Text", "+");
                }
                if (plot != null) {
                    Plot p = ClaimsDB.get().get_plot(plot);
                    String plot_name = (p!=null) ? p.plot_name : "UNKNOWN";
                    if (p != null) {
                        splot_c = p.getColor();
                        plot_color = String.format("#%02x%02x%02x", splot_c.getRed(),splot_c.getGreen(), splot_c.getBlue());
                        // ClaimsDB says this chunk belongs to p, so p's own chunk set gains it
                        // when it lacks it.
                        if (!p.has_chunk(world_id, this.chunkX + x - 8, this.chunkZ + z - 8)) {
                            p.add_chunk(world_id, this.chunkX + x - 8, this.chunkZ + z - 8);
                            // The count shown rises only when the chunk went to the very object
                            // held in splot.
                            if(p==splot) {
                                curr_claim += 1;
                                uiCommandBuilder.set("#ClaimedChunksInfo #ClaimedChunksCount.Text", " " + curr_claim);
                            }
                        }
                    }else{
                        // The claim names a plot that ClaimsDB no longer returns, so the chunk is
                        // unclaimed. The cell is still drawn as claimed, labelled "UNKNOWN", until
                        // the next build.
                        ClaimsDB.get().unclaimChunk(plot, world, this.chunkX + x - 8, this.chunkZ + z - 8,true);
                    }
                    // "22" is appended to the six-digit colour, e.g. "#ff800022". When p is null,
                    // plot_color keeps the last value set, which starts as the selected plot's
                    // colour.
                    uiCommandBuilder.set("#ChunkCards[" + z + "][" + x + "].Background.Color", plot_color+"22");
                    uiCommandBuilder.set("#ChunkCards[" + z + "][" + x + "].OutlineColor", plot_color+"22");
                    uiCommandBuilder.set("#ChunkCards[" + z + "][" + x + "].OutlineSize", 1);
                    Message tooltip = Message.raw(plot_name+"\n").bold(true).color(hytaleGold);
                    Message click_to_claim = Message.translation("server.pietru_utils.ui.claim.right_click").bold(true).color(Color.RED.darker().darker());
                    uiCommandBuilder.set("#ChunkCards[" + z + "][" + x + "].TooltipTextSpans",Message.join(tooltip,click_to_claim));
                    // The action reads "RightClicking:<chunkX>:<chunkZ>", e.g.
                    // "RightClicking:-5:-10". Negative numbers survive the later split because
                    // only ':' separates fields.
                    uiEventBuilder.addEventBinding(CustomUIEventBindingType.RightClicking, "#ChunkCards[" + z + "][" + x + "]",EventData.of("Action","RightClicking:"+(this.chunkX + x - 8)+":"+(this.chunkZ + z - 8)));
                }else{
                    Message tooltip = Message.join(Message.translation("server.pietru_utils.claims.wilderness"),Message.raw("\n")).bold(true).color(Color.GREEN.darker());
                    Message click_to_claim = Message.translation("server.pietru_utils.ui.claim.left_click").bold(true).color(Color.GRAY);
                    uiCommandBuilder.set("#ChunkCards[" + z + "][" + x + "].TooltipTextSpans",Message.join(tooltip,click_to_claim));
                    // Wilderness cells bind Activating, and their action starts with
                    // "LeftClicking", which handleDataEvent maps to a claim.
                    uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#ChunkCards[" + z + "][" + x + "]",EventData.of("Action","LeftClicking:"+(this.chunkX + x - 8)+":"+(this.chunkZ + z -8)));
                }
            }
        }
    }

    @Override
    public void handleDataEvent(@NonNullDecl Ref<EntityStore> ref, @NonNullDecl Store<EntityStore> store, @NonNullDecl PlotData tdata) {
        super.handleDataEvent(ref, store, tdata);

        // Only logs. Processing goes on and ends with a plain sendUpdate.
        if(tdata.denyAction==null && tdata.acceptAction==null && tdata.action==null){LOGGER.at(Level.WARNING).log("Error tp event all null?");}
        if (tdata.acceptAction != null) {
            this.playerRef.sendMessage(Message.translation("server.pietru_utils.commands.tpans.source.accepted").param("player",this.playerRef.getUsername()));
        }
        if (tdata.denyAction != null) {
            this.playerRef.sendMessage(Message.translation("server.pietru_utils.commands.tpans.source.denied").param("player",this.playerRef.getUsername()));
        }
        if(tdata.action!=null){
            // "LeftClicking:-5:-10" splits into ["LeftClicking", "-5", "-10"]. The header actions
            // split into one element.
            String[] actions = tdata.action.split(":");
            String button = actions[0];
            // Header actions carry no coordinates, so they return before the parsing below, which
            // reads two more fields.
            if(button.equalsIgnoreCase("ChangePlot")) {
                Player player = store.getComponent(ref, Player.getComponentType());
                if(player==null) {return;}
                // The callback ignores the chosen value and opens a new PlotClaimMenu. That page
                // recentres on the player's current chunk and reads the newly selected plot from
                // ClaimData in its build.
                player.getPageManager().openCustomPage(ref, store, new PlotSelectMenu(playerRef,CustomPageLifetime.CanDismiss, PlotSelectMenu.SelectType.plot,false,(val)-> player.getPageManager().openCustomPage(ref,store,new PlotClaimMenu(playerRef,CustomPageLifetime.CanDismiss,isOp)),isOp));
                return;
            }
            if(button.equalsIgnoreCase("Menu")) {
                Player player = store.getComponent(ref, Player.getComponentType());
                if(player==null) {return;}
                player.getPageManager().openCustomPage(ref, store, new PlotMenu(playerRef,CustomPageLifetime.CanDismiss,isOp));
                return;
            }
            // The grid bindings are what send the two coordinate fields read here.
            int x = Integer.parseInt(actions[1]);
            int z = Integer.parseInt(actions[2]);
            if(button.equals("LeftClicking")) {
                ClaimHelper.claimChunk(ref,claimData, world, x, z,isOp);
            }
            if(button.equals("RightClicking")) {
                ClaimHelper.unclaimChunk(ref,claimData, world, x, z, isOp);
            }
            // A fresh build rereads claimData, the counts and every cell, so the page shows the
            // claim change. mapAsset is already set, so the map is not generated again.
            UICommandBuilder commandBuilder = new UICommandBuilder();
            UIEventBuilder eventBuilder = new UIEventBuilder();
            this.build(ref, commandBuilder, eventBuilder, store);
            this.sendUpdate(commandBuilder, eventBuilder, true);
            return;
        }
        // Reached only when the payload has no Action.
        this.sendUpdate();
    }


}
