/*
 * Checks what the plugin sets up on start, depending on MainConfig. It starts a console session in
 * a temporary folder and then reads config files, command replies and the static system and
 * component registries of ChunkStore and EntityStore. Each test closes its session through
 * try-with-resources, which sends stop if the console is still running.
 */
package net.wellevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Files;
import java.nio.file.Path;

import net.wellevo.systems.claims.event.PVP;
import net.wellevo.systems.claims.tick.WorldMapUpdate;
import net.wellevo.systems.item_mover.ticker;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path run;

    @Test
    void firstStartWritesMainConfigWithEveryGroupOff() throws Exception {
        try (ConsoleSession session = new ConsoleSession(run)) {
            session.start();
            // MainConfig is parsed with Gson, and each group flag must be present, since get on a
            // missing key returns null and the getAsBoolean call would then fail.
            var config = JsonParser.parseString(Files.readString(session.configFile("MainConfig"))).getAsJsonObject();
            for (String key : new String[]{"EnableClaims", "EnablePockets", "EnablePlayerHomes", "EnableExtraCommands"}) {
                assertFalse(config.get(key).getAsBoolean(), key);
            }
            // With homes off, no HomesConfig is written and /home is not a known command.
            assertFalse(Files.exists(session.configFile("HomesConfig")));
            assertTrue(session.run("join alice", "as alice /home base").contains("Unknown command: /home"));
            // The item movers do not depend on the config.
            assertTrue(ChunkStore.REGISTRY.getSystems().stream().anyMatch(system -> system instanceof ticker));
            // With every group off, no entity component types are registered at all.
            assertTrue(EntityStore.REGISTRY.getComponentTypes().isEmpty());
        }
    }

    @Test
    void enabledGroupsWriteTheirConfigsAndRegisterTheirCommandsAndSystems() throws Exception {
        try (ConsoleSession session = new ConsoleSession(run)) {
            // Three groups are turned on and extra commands left off, so three group configs
            // should exist and /tpa should stay unknown.
            session.config("MainConfig", "{\"EnableClaims\": true, \"EnablePockets\": true, \"EnablePlayerHomes\": true, \"EnableExtraCommands\": false}");
            session.start();
            for (String name : new String[]{"HomesConfig", "ClaimsConfig", "PocketsConfig"}) {
                assertTrue(Files.exists(session.configFile(name)), name);
            }
            assertFalse(Files.exists(session.configFile("ExtraCommandsConfig")));
            // The claims group adds a PVP system to the entity registry and a WorldMapUpdate
            // system to the chunk registry.
            assertTrue(EntityStore.REGISTRY.getSystems().stream().anyMatch(system -> system instanceof PVP));
            assertTrue(ChunkStore.REGISTRY.getSystems().stream().anyMatch(system -> system instanceof WorldMapUpdate));
            String printed = session.run("join alice", "as alice /homelist", "as alice /pocket", "as alice /tpa alice");
            assertTrue(printed.contains("You have no homes."), printed);
            assertTrue(printed.contains("enter - Go to your pocket"), printed);
            assertTrue(printed.contains("Unknown command: /tpa"), printed);

            // stop ends the console, so it can start again on the same folder after extra commands
            // are turned on, which then writes ExtraCommandsConfig.
            session.run("stop");
            session.config("MainConfig", "{\"EnableClaims\": true, \"EnablePockets\": true, \"EnablePlayerHomes\": true, \"EnableExtraCommands\": true}");
            session.start();
            assertTrue(Files.exists(session.configFile("ExtraCommandsConfig")));
        }
    }
}
