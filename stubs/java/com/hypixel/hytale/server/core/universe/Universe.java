// Stand-in for the game server's universe: its worlds and online players, joining, leaving, saving, and carrying out teleports.
package com.hypixel.hytale.server.core.universe;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.NameMatching;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.AddPlayerToWorldEvent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldConfig;
import com.hypixel.hytale.server.core.universe.world.events.AddWorldEvent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.joml.Vector3d;

public class Universe {
    private static Universe instance;

    private final Path path;
    private final EventRegistry events;
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final Map<UUID, PlayerRef> players = new ConcurrentHashMap<>();

    public Universe(Path path, EventRegistry events) {
        this.path = path;
        this.events = events;
        instance = this;
        EntityStore.REGISTRY.onAdd(Teleport.getComponentType(), (ref, teleport) -> {
            ref.getStore().removeComponent(ref, Teleport.getComponentType());
            moveEntity(ref, teleport.getWorld(), teleport.getTransform());
        });
    }

    public static Universe get() { return instance; }

    public Path getPath() { return path; }

    public World getWorld(String name) { return worlds.get(name); }

    public World getWorld(UUID uuid) {
        return worlds.values().stream().filter(world -> world.getWorldConfig().getUuid().equals(uuid)).findFirst().orElse(null);
    }

    public World getDefaultWorld() { return worlds.get("default"); }

    public Collection<World> getWorlds() { return worlds.values(); }

    public PlayerRef getPlayer(UUID uuid) { return players.get(uuid); }

    public PlayerRef getPlayerByUsername(String name, NameMatching matching) {
        return players.values().stream().filter(player -> player.getUsername().equals(name)).findFirst().orElse(null);
    }

    public Collection<PlayerRef> getPlayers() { return players.values(); }

    public Path validateWorldPath(String name) {
        Path worldPath = path.resolve("worlds").resolve(name).normalize();
        if (!worldPath.startsWith(path.resolve("worlds").normalize())) throw new IllegalArgumentException("Bad world name " + name);
        return worldPath;
    }

    public boolean isWorldLoadable(String name) { return Files.isRegularFile(validateWorldPath(name).resolve("config.json")); }

    public CompletableFuture<World> loadWorld(String name) {
        if (worlds.containsKey(name)) return CompletableFuture.completedFuture(worlds.get(name));
        if (!isWorldLoadable(name)) return CompletableFuture.failedFuture(new IllegalArgumentException("No saved world " + name));
        return CompletableFuture.completedFuture(addWorld(name));
    }

    /** Loads the saved world of that name, or makes a new one, and announces it. */
    public World addWorld(String name) {
        World loaded = worlds.get(name);
        if (loaded != null) return loaded;
        Path savePath = validateWorldPath(name);
        WorldConfig config;
        try {
            config = isWorldLoadable(name) ? WorldConfig.load(savePath.resolve("config.json")) : new WorldConfig();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        World world = new World(name, savePath, config);
        worlds.put(name, world);
        events.dispatch(new AddWorldEvent(world));
        config.save(savePath.resolve("config.json"));
        return world;
    }

    /** Moves its players to the default world and drops the world, deleting its folder when it is set to. */
    public boolean removeWorld(String name) {
        World world = worlds.get(name);
        if (world == null || world == getDefaultWorld()) return false;
        for (Ref<EntityStore> ref : world.getEntityStore().getStore().getEntities())
            if (ref.getStore().getComponent(ref, PlayerRef.getComponentType()) != null) moveEntity(ref, getDefaultWorld(), new Transform(0, 64, 0));
        worlds.remove(name);
        world.stop();
        if (world.getWorldConfig().isDeleteOnRemove()) deleteFolder(world.getSavePath());
        return true;
    }

    private static void deleteFolder(Path folder) {
        if (!Files.exists(folder)) return;
        try (Stream<Path> paths = Files.walk(folder)) {
            for (Path file : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Carries out a teleport: within a world the entity moves, between worlds it leaves one store for the other. */
    public void moveEntity(Ref<EntityStore> ref, World target, Transform transform) {
        Store<EntityStore> from = ref.getStore();
        if (from.getExternalData().getWorld() == target) {
            from.getComponent(ref, TransformComponent.getComponentType()).getPosition().set(transform.getPosition());
            return;
        }
        Holder<EntityStore> holder = from.removeEntity(ref);
        holder.getComponent(TransformComponent.getComponentType()).getPosition().set(transform.getPosition());
        target.execute(() -> {
            Ref<EntityStore> moved = target.getEntityStore().getStore().addEntity(holder);
            PlayerRef playerRef = holder.getComponent(PlayerRef.getComponentType());
            if (playerRef != null) playerRef.setReference(moved);
        });
    }

    private Path playerFile(UUID uuid) { return path.resolve("players").resolve(uuid + ".json"); }

    /** A player joins at the world's spawn, with the components saved when it last left. */
    public PlayerRef join(String name, World world) {
        PlayerRef playerRef = new PlayerRef(UUID.nameUUIDFromBytes(("player:" + name).getBytes(StandardCharsets.UTF_8)), name);
        Holder<EntityStore> holder = new Holder<>();
        holder.addComponent(PlayerRef.getComponentType(), playerRef);
        holder.addComponent(Player.getComponentType(), new Player(playerRef));
        holder.addComponent(TransformComponent.getComponentType(), new TransformComponent(new Vector3d(0, 64, 0)));
        try {
            if (Files.exists(playerFile(playerRef.getUuid()))) {
                JsonObject saved = JsonParser.parseString(Files.readString(playerFile(playerRef.getUuid()))).getAsJsonObject();
                for (ComponentType<EntityStore, ?> type : EntityStore.REGISTRY.getComponentTypes())
                    if (type.getCodec() != null && saved.has(type.getId())) addDecoded(holder, type, saved);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        players.put(playerRef.getUuid(), playerRef);
        world.execute(() -> {
            events.dispatch(new AddPlayerToWorldEvent(holder));
            playerRef.setReference(world.getEntityStore().getStore().addEntity(holder));
        });
        return playerRef;
    }

    private static <T extends Component<EntityStore>> void addDecoded(Holder<EntityStore> holder, ComponentType<EntityStore, T> type, JsonObject saved) {
        holder.addComponent(type, type.getCodec().decode(saved.get(type.getId())));
    }

    /** Saves the player's components that have a codec, then takes its entity out of its world. */
    public void leave(PlayerRef playerRef) {
        Ref<EntityStore> ref = playerRef.getReference();
        players.remove(playerRef.getUuid());
        ref.getStore().getExternalData().getWorld().execute(() -> {
            Holder<EntityStore> holder = ref.getStore().removeEntity(ref);
            JsonObject saved = new JsonObject();
            holder.getComponents().forEach((type, component) -> {
                if (type.getCodec() != null) saved.add(type.getId(), encode(type, component));
            });
            try {
                Files.createDirectories(playerFile(playerRef.getUuid()).getParent());
                Files.writeString(playerFile(playerRef.getUuid()), new GsonBuilder().setPrettyPrinting().create().toJson(saved));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component<EntityStore>> com.google.gson.JsonElement encode(ComponentType<EntityStore, T> type, Component<EntityStore> component) {
        return type.getCodec().encode((T) component);
    }

    /** Saves every world's config. */
    public void save() { worlds.values().forEach(world -> world.getWorldConfig().save(world.getSavePath().resolve("config.json"))); }
}
