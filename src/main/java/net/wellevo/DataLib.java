/*
 * Creates the component types this plugin stores on chunks and on entities, and keeps each handle
 * in a static field for other code to read. register is called during plugin setup. The chunk-side
 * types are registered unconditionally. Each entity-side type is registered only when its feature
 * flag in the main config is on, so a disabled feature leaves its field null. The teleport request
 * type also reads the extra-commands config through Main, which works only after Main has stored
 * its instance.
 */
package net.wellevo;

import com.hypixel.hytale.component.ComponentRegistryProxy;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import net.wellevo.components.BaseICBlock;
import net.wellevo.components.ClaimData;
import net.wellevo.components.DataEqSelectorComponent;
import net.wellevo.components.DataIntComponent;
import net.wellevo.components.HomesList;
import net.wellevo.components.ItemFilterState;
import net.wellevo.components.ItemMoverState;
import net.wellevo.components.PocketData;
import net.wellevo.components.TeleportRequest;
import net.wellevo.configs.CommandsConfig;
import net.wellevo.configs.MainConfig;

public class DataLib {

    // Used for Item Mover
    public static ComponentType<ChunkStore, BaseICBlock> BaseICBlockType;
    public static ComponentType<ChunkStore, DataIntComponent> DataIntComponentType;
    public static ComponentType<ChunkStore, DataEqSelectorComponent> DataEqSelectorComponentType;
    public static ComponentType<ChunkStore, ItemMoverState> ItemMoverComponentType;
    public static ComponentType<ChunkStore, ItemFilterState> ItemFilterComponentType;

    // Player Homes
    public static ComponentType<EntityStore, HomesList> HomesListType;

    // Player Pockets
    public static ComponentType<EntityStore, PocketData> PocketDataType;
    // Player Optional
    public static ComponentType<EntityStore, TeleportRequest> TeleportRequestType;
    // Player Claims
    public static ComponentType<EntityStore, ClaimData> ClaimDataType;

    public static void register(Main plugin,MainConfig config){
        ComponentRegistryProxy<ChunkStore> chunkRegistry = plugin.getChunkStoreRegistry();

        // These four chunk types depend on no config flag, so they exist even when every optional
        // feature is off.
        DataIntComponentType = chunkRegistry.registerComponent(DataIntComponent.class, "PercraftDataInt", DataIntComponent.CODEC);
        DataEqSelectorComponentType = chunkRegistry.registerComponent(DataEqSelectorComponent.class, "PercraftDataEqSelector", DataEqSelectorComponent.CODEC);

        //Item Movers
        ItemMoverComponentType = chunkRegistry.registerComponent(ItemMoverState.class, "PercraftItemMover", ItemMoverState.CODEC);
        ItemFilterComponentType = chunkRegistry.registerComponent(ItemFilterState.class, "PercraftItemFilter", ItemFilterState.CODEC);


        // Entity types below stay null unless their flag is set, so code that uses a handle such
        // as HomesListType must run only when the matching feature is enabled.
        ComponentRegistryProxy<EntityStore> entityRegistry = plugin.getEntityStoreRegistry();
        //Player Homes
        if(config.enable_player_homes)
            HomesListType = entityRegistry.registerComponent(HomesList.class, "PercraftHomesList", HomesList.CODEC);

        // Claims data follows the same rule, and Main gates the claim systems and commands on the
        // same enable_claims flag, which keeps the two in step.
        if(config.enable_claims)
            ClaimDataType = entityRegistry.registerComponent(ClaimData.class, "PercraftClaimData", ClaimData.CODEC);


        // Player pockets
        if(config.enable_pockets)
            PocketDataType = entityRegistry.registerComponent(PocketData.class, "PercraftPocketData", PocketData.CODEC);

        // Player tpa & tpahere
        if(config.enable_extra_commands && (Main.getCommandsConfig().get().enable_tp_ask|| Main.getCommandsConfig().get().enable_tp_ask_here))
            TeleportRequestType = entityRegistry.registerComponent(TeleportRequest.class, "PercraftTeleportRequest", TeleportRequest.CODEC);

    }
}
