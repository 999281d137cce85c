// Stand-in for the game server's plugin base: its configs, registries and life cycle.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.ComponentRegistryProxy;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.Config;

import java.util.ArrayList;
import java.util.List;

public abstract class JavaPlugin {
    private final JavaPluginInit init;
    private final List<Config<?>> configs = new ArrayList<>();
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final HytaleLogger logger;
    EventRegistry eventRegistry;

    protected JavaPlugin(JavaPluginInit init) {
        this.init = init;
        this.logger = new HytaleLogger(init.getPluginManifest().name());
    }

    protected <T> Config<T> withConfig(String name, BuilderCodec<T> codec) {
        Config<T> config = new Config<>(init.getDataDirectory().resolve(name + ".json"), codec);
        configs.add(config);
        return config;
    }

    protected void setup() {}

    protected void start() {}

    protected void shutdown() {}

    public String getName() { return init.getPluginManifest().name(); }

    public HytaleLogger getLogger() { return logger; }

    public CommandRegistry getCommandRegistry() { return commandRegistry; }

    public EventRegistry getEventRegistry() { return eventRegistry; }

    public ComponentRegistryProxy<EntityStore> getEntityStoreRegistry() { return EntityStore.REGISTRY; }

    public ComponentRegistryProxy<ChunkStore> getChunkStoreRegistry() { return ChunkStore.REGISTRY; }

    List<Config<?>> getConfigs() { return configs; }
}
