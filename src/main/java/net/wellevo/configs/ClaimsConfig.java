/*
 * Holds the claim settings as public mutable fields and pairs them with a BuilderCodec that reads
 * and writes them under fixed string keys. The codec builds each instance through the no-argument
 * constructor, so every field starts at its initializer and a decoded key then overwrites only its
 * own field through the matching setter lambda. Callers read the fields directly. World checks go
 * through isWorldAllowed, which hands both world arrays to WorldUtils.
 */
package net.wellevo.configs;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import net.wellevo.utils.WorldUtils;

public class ClaimsConfig {

    /**
     * Each append pairs a stored key with a setter and a getter, and each pair must name the same
     * field so that encoding and decoding round-trip. Several keys differ from their field names,
     * for example ExtraChunksPerMemberPlayers maps to extra_chunks_per_player. Renaming a key
     * changes what existing stored files match, while renaming a field does not. The integer keys
     * decode to Integer, and the setters unbox it into the int fields.
     */
    public static final BuilderCodec<ClaimsConfig> CODEC = BuilderCodec.builder(ClaimsConfig.class, ClaimsConfig::new)
            .append(new KeyedCodec<>("AllowNewChunkClaims", Codec.BOOLEAN),
                    (config, allow) -> config.allow_new_chunk_claims = allow, config -> config.allow_new_chunk_claims)
            .add()
            .append(new KeyedCodec<>("ShowChunkClaimsInMap", Codec.BOOLEAN),
                    (config, val) -> config.show_chunk_claims_map = val, config -> config.show_chunk_claims_map)
            .add()
            .append(new KeyedCodec<>("MaxChunksPerPlayer", Codec.INTEGER),
                    (config, max) -> config.max_chunks_per_player = max, config -> config.max_chunks_per_player)
            .add()
            .append(new KeyedCodec<>("ExtraChunksPerMemberPlayers", Codec.INTEGER),
                    (config, extra) -> config.extra_chunks_per_player = extra, config -> config.extra_chunks_per_player)
            .add()
            .append(new KeyedCodec<>("TotalMaxChunksPerPlot", Codec.INTEGER),
                    (config, max) -> config.total_max_chunks_per_plot = max, config -> config.total_max_chunks_per_plot)
            .add()
            .append(new KeyedCodec<>("ScaleMaxChunksByPlayerCount", Codec.BOOLEAN),
                    (config, scale) -> config.scale_max_chunks_by_player_count = scale, config -> config.scale_max_chunks_by_player_count)
            .add()
            .append(new KeyedCodec<>("RequireAcceptPlotInvite", Codec.BOOLEAN),
                    (config, required) -> config.require_accept_plot_invite = required, config -> config.require_accept_plot_invite)
            .add()
            .append(new KeyedCodec<>("MaxChunkYProtect", Codec.INTEGER),
                    (config, max) -> config.max_chunk_y_protect = max, config -> config.max_chunk_y_protect)
            .add()
            .append(new KeyedCodec<>("MinChunkYProtect", Codec.INTEGER),
                    (config, min) -> config.min_chunk_y_protect = min, config -> config.min_chunk_y_protect)
            .add()
            .append(new KeyedCodec<>("InMemoryPlotBuffer", Codec.INTEGER),
                    (config, buffer) -> config.in_memory_plot_buffer = buffer, config -> config.in_memory_plot_buffer)
            .add()
            .append(new KeyedCodec<>("ClaimMapTtlSeconds", Codec.INTEGER),
                    (config, ttl) -> config.claim_map_ttl_seconds = ttl, config -> config.claim_map_ttl_seconds)
            .add()
            .append(new KeyedCodec<>("AllowedClaimWorlds", Codec.STRING_ARRAY),
                    (config, arr) -> config.allowed_worlds = arr, config -> config.allowed_worlds)
            .add()
            .append(new KeyedCodec<>("DisallowedClaimWorlds", Codec.STRING_ARRAY),
                    (config, arr) -> config.disallowed_worlds = arr, config -> config.disallowed_worlds)
            .add()
            .append(new KeyedCodec<>("BlocksThatIgnoreInteractRestriction", Codec.STRING_ARRAY),
                    (config, arr) -> config.blocksThatIgnoreInteractRestrictions = arr, config -> config.blocksThatIgnoreInteractRestrictions)
            .add()
            .append(new KeyedCodec<>("ShouldRenderClaimNamesOnWorldMap", Codec.BOOLEAN),
                    (config, bool) -> config.isRenderClaimNamesOnWorldMap = bool, config -> config.isRenderClaimNamesOnWorldMap)
            .add()
            .append(new KeyedCodec<>("ShouldForceClaimsWorldMap", Codec.BOOLEAN),
                    (config, bool) -> config.isForceClaimsChunkWorldMap = bool, config -> config.isForceClaimsChunkWorldMap)
            .add()
            .append(new KeyedCodec<>("EnableImporters", Codec.BOOLEAN),
                    (config, importer) -> config.enableImporters = importer, config -> config.enableImporters)
            .add()
            .build();


    /**
     * These initializers are the values an instance keeps for any field the codec does not set.
     */
    public boolean allow_new_chunk_claims = true;
    public boolean show_chunk_claims_map = false;
    /**
     * The three chunk limits are stored independently. Nothing in this class relates them or
     * checks them against each other, so a per-player value of 15 can sit beside a plot total of
     * 50 with no validation.
     */
    public int max_chunks_per_player = 15;
    public int extra_chunks_per_player = 2;
    public int total_max_chunks_per_plot = 50;
    public boolean scale_max_chunks_by_player_count = true;
    public boolean require_accept_plot_invite = true;
    /**
     * The upper and lower vertical bounds are two separate keys. Nothing here enforces that the
     * maximum is above the minimum, so the defaults of 320 and -32 are only kept ordered by
     * convention.
     */
    public int max_chunk_y_protect = 320;
    public int min_chunk_y_protect = -32;
    public int in_memory_plot_buffer = 100;
    public int claim_map_ttl_seconds = 10;
    /**
     * Neither of these two command names is registered in CODEC. They are never read from or
     * written to the stored config and stay at these literals unless code assigns them.
     */
    public String plot_menu_cmd = "plot";
    public String claim_menu_cmd = "claim";
    /**
     * Each instance gets its own arrays from these initializers. A decoded key replaces the whole
     * array reference rather than merging into the defaults, so a stored AllowedClaimWorlds list
     * fully supersedes the two default worlds.
     */
    public String[] allowed_worlds = new String[]{"default", "flat_world"};
    public String[] disallowed_worlds = new String[]{};
    /**
     * Block identifiers are held as plain strings. This class does no matching or normalisation of
     * them.
     */
    public String[] blocksThatIgnoreInteractRestrictions = new String[]{"gravestone"};
    public boolean isRenderClaimNamesOnWorldMap = true;
    public boolean isForceClaimsChunkWorldMap = false;

    /**
     * Stored under EnableImporters and off by default.
     */
    public boolean enableImporters = false;

    /**
     * Passes the allow and deny arrays in that order. The precedence between them is decided by
     * WorldUtils, not here.
     */
    public boolean isWorldAllowed(String worldName) { return WorldUtils.isWorldAllowed(worldName, allowed_worlds, disallowed_worlds); }

}
