/*
 * Imports data from a SimpleClaims folder under the universe path in three ordered passes: cached
 * player names, then parties turned into plots, then claimed chunks assigned to those plots. The
 * order matters, because plot names are built from names stored by the first pass. The
 * party-id-to-plot-name map filled by the second pass is what the third pass uses to place chunks.
 * Each of the three files is skipped when it does not exist.
 */
package net.wellevo.commands.claims;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.UUID;

import net.wellevo.utils.claims.ClaimsDB;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class ImportSimpleClaims extends AbstractPlayerCommand {
    public ImportSimpleClaims() {
        super("simpleclaims", "Imports data from simpleclaims json.", true);
    }

    @Override
    protected void execute(@NonNullDecl CommandContext commandContext, @NonNullDecl Store<EntityStore> store,
                           @NonNullDecl Ref<EntityStore> ref, @NonNullDecl PlayerRef playerRef,
                           @NonNullDecl World world) {
        Path imp_dir = Universe.get().getPath().resolve("SimpleClaims");
        Path NameCache = imp_dir.resolve("NameCache.json");
        Path Parties = imp_dir.resolve("Parties.json");
        Path Claims = imp_dir.resolve("Claims.json");
        try {
            if (Files.exists(NameCache)) {
                // The whole file is joined and parsed as one JSON object. Each Values entry needs
                // UUID and Name keys; a missing key or bad UUID throws out of the loop after
                // earlier entries were already stored.
                JsonObject dt = JsonParser.parseString(String.join("\n", Files.readAllLines(NameCache))).getAsJsonObject();
                dt.getAsJsonArray("Values").forEach(ob -> {
                    JsonObject tmp = ob.getAsJsonObject();
                    ClaimsDB.get().remember_player_name(UUID.fromString(tmp.get("UUID").getAsString()), tmp.get("Name").getAsString());
                });
            }
            // Maps SimpleClaims party ids to the plot names created for them; chunks of parties
            // missing from this map are skipped in the third pass.
            HashMap<UUID, String> converter = new HashMap<>();
            if (Files.exists(Parties)) {
                JsonObject dt = JsonParser.parseString(String.join("\n", Files.readAllLines(Parties))).getAsJsonObject();
                dt.getAsJsonArray("Parties").forEach(ob -> {
                    JsonObject tmp = ob.getAsJsonObject();
                    UUID id = UUID.fromString(tmp.get("Id").getAsString());
                    UUID owner_id = UUID.fromString(tmp.get("Owner").getAsString());
                    String name = tmp.get("Name").getAsString();
                    // When the name lookup gives back the owner's UUID text, the party's own Name
                    // becomes the plot name; otherwise the plot is named after the owner. For
                    // example, an owner name Ana gives Ana's plot.
                    String nm = ClaimsDB.get().get_player_name(owner_id);
                    boolean test = nm.equals(owner_id.toString());
                    // The same name expression feeds create_plot and the converter, so chunks are
                    // later claimed under exactly the name the plot was created with.
                    ClaimsDB.get().create_plot(test ? name : nm + "'s plot", owner_id, null);
                    converter.put(id, test ? name : nm + "'s plot");
                });
            }
            if (Files.exists(Claims)) {
                JsonObject dt = JsonParser.parseString(String.join("\n", Files.readAllLines(Claims))).getAsJsonObject();
                dt.getAsJsonArray("Dimensions").forEach(ob -> {
                    JsonObject tmp = ob.getAsJsonObject();
                    String dimension = tmp.get("Dimension").getAsString();
                    World wrld = Universe.get().getWorld(dimension);
                    // A dimension that doesn't match an existing world is skipped along with all
                    // its chunks.
                    if (wrld == null) return;
                    if (tmp.has("ChunkInfo")) {
                        tmp.getAsJsonArray("ChunkInfo").forEach(chk -> {
                            JsonObject chk_ob = chk.getAsJsonObject();
                            JsonElement id_el = chk_ob.get("UUID");
                            UUID id = UUID.fromString(id_el.getAsString());
                            // Each chunk entry stores its owning party's id under UUID; chunks of
                            // parties not imported above are ignored.
                            if (!converter.containsKey(id)) return;
                            int x = chk_ob.get("ChunkX").getAsInt();
                            // The source's ChunkY field is used as the z chunk coordinate.
                            int z = chk_ob.get("ChunkY").getAsInt();
                            ClaimsDB.get().claimChunk(converter.get(id), dimension, x, z, true);
                        });
                    }
                });
            }
            // Sent whenever no IOException occurs, even when none of the three files existed.
            playerRef.sendMessage(Message.raw("If there was anything to import it Imported name cache, parties as plots and chunks..."));
        } catch (IOException e) {
            // A read failure becomes unchecked, so passes already finished stay applied and later
            // ones do not run.
            throw new RuntimeException(e);
        }
    }
}
