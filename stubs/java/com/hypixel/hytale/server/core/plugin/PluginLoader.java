// Stand-in for the game server's plugin loading: manifest.json, its main class, configs, translations, setup, start and shutdown.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.util.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class PluginLoader {
    private PluginLoader() {}

    /** Loads the plugin whose manifest.json the class loader holds, with data folder mods/NAME under run. */
    public static JavaPlugin load(ClassLoader classLoader, Path run, EventRegistry events) throws Exception {
        URL manifestUrl = classLoader.getResource("manifest.json");
        if (manifestUrl == null) throw new IllegalStateException("No manifest.json on the class path");
        JsonObject json;
        try (InputStream in = manifestUrl.openStream()) {
            json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        PluginManifest manifest = new PluginManifest(json.get("Main").getAsString(), json.get("Name").getAsString());
        Path file = Path.of(manifestUrl.toURI()).getParent();
        JavaPluginInit init = new JavaPluginInit(manifest, run.resolve("mods").resolve(manifest.name()), file, classLoader);
        loadTranslations(file.resolve("Server/Languages/en-US"));
        JavaPlugin plugin = (JavaPlugin) classLoader.loadClass(manifest.main()).getConstructor(JavaPluginInit.class).newInstance(init);
        plugin.eventRegistry = events;
        for (Config<?> config : plugin.getConfigs()) config.load();
        plugin.setup();
        plugin.start();
        return plugin;
    }

    static void loadTranslations(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> files = Files.list(folder)) {
            for (Path lang : files.filter(path -> path.toString().endsWith(".lang")).toList())
                Message.loadTranslations(lang.getFileName().toString(), Files.readAllLines(lang));
        }
    }

    /** The server's own translations, which the stand-in keeps beside its classes. */
    public static void loadServerTranslations() throws IOException, URISyntaxException {
        URL folder = PluginLoader.class.getClassLoader().getResource("standin/Server/Languages/en-US");
        if (folder != null) loadTranslations(Path.of(folder.toURI()));
    }

    public static void shutdown(JavaPlugin plugin) { plugin.shutdown(); }
}
