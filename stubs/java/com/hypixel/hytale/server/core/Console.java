// Stand-in for the game server and its players: starts the universe and the plugin, then takes one console line at a time (see the README).
package com.hypixel.hytale.server.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.builtin.instances.InstancesPlugin;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentRegistryProxy;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.CancellableEcsEvent;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.protocol.packets.assets.ImageAsset;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.PluginLoader;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockComponentSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.universe.world.worldmap.IWorldMap;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.joml.Vector3d;
import org.joml.Vector3i;

public class Console {
    private static volatile PrintStream out = System.out;

    private final Path run;
    private final EventRegistry events = new EventRegistry();
    private final CommandSender consoleSender = new CommandSender() {
        public void sendMessage(Message message) { println("[to console] " + message.render()); }
    };
    private Universe universe;
    private JavaPlugin plugin;

    public Console(Path run, PrintStream output) {
        this.run = run;
        out = output;
    }

    public static void println(String line) { out.println(line); }

    public static void main(String[] args) throws Exception {
        Console console = new Console(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        console.start();
        boolean echo = System.console() == null || !System.console().isTerminal();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            if (echo && !line.isBlank()) println("> " + line);
            running = console.line(line);
        }
        if (running) console.stop();
        System.exit(0);
    }

    /** Starts the universe with world default, and the plugin from manifest.json on the class path. */
    public void start() throws Exception {
        EntityStore.REGISTRY = new ComponentRegistryProxy<>();
        ChunkStore.REGISTRY = new ComponentRegistryProxy<>();
        Message.clearTranslations();
        PluginLoader.loadServerTranslations();
        Constants.UNIVERSE_PATH = run.resolve("universe");
        InstancesPlugin.reset();
        universe = new Universe(Constants.UNIVERSE_PATH, events);
        plugin = PluginLoader.load(Console.class.getClassLoader(), run, events);
        universe.addWorld("default");
        waitIdle();
        println("ready");
    }

    /** Shuts the plugin down, saves the players and worlds, and stops the worlds. */
    public void stop() {
        PluginLoader.shutdown(plugin);
        universe.getPlayers().forEach(universe::leave);
        waitIdle();
        universe.save();
        universe.getWorlds().forEach(World::stop);
        println("stopped");
    }

    /** Runs one console line and waits until the worlds are idle; false once stopped. */
    public boolean line(String line) {
        String[] w = line.replaceFirst("(^|\\s)#.*$", "").trim().split("\\s+");
        if (w[0].isEmpty()) return true;
        try {
            switch (w[0]) {
                case "world" -> println("[world] " + universe.addWorld(w[1]).getName());
                case "join" -> universe.join(w[1], world(w.length > 2 ? w[2] : "default"));
                case "leave" -> universe.leave(player(w[1]));
                case "pos" -> onWorld(player(w[1]).getReference(), ref -> transform(ref).set(d(w[2]), d(w[3]), d(w[4])));
                case "where" -> {
                    PlayerRef player = player(w[1]);
                    Vector3d p = transform(player.getReference());
                    println(w[1] + " is in " + player.getReference().getStore().getExternalData().getWorld().getName() + " at (" + p.x + ", " + p.y + ", " + p.z + ")");
                }
                case "as" -> command(player(w[1]), w, 2);
                case "console" -> command(consoleSender, w, 1);
                case "ui" -> {
                    List<String> lines = pages(w[1]).describe();
                    println("[ui " + w[1] + "] " + lines.getFirst());
                    lines.subList(1, lines.size()).forEach(Console::println);
                }
                case "click" -> pages(w[1]).click(Integer.parseInt(w[2]), w.length > 3 ? String.join(" ", Arrays.copyOfRange(w, 3, w.length)) : null);
                case "close" -> pages(w[1]).closeFromClient();
                case "break", "place", "use" -> {
                    Ref<EntityStore> ref = player(w[1]).getReference();
                    CancellableEcsEvent event = blockEvent(w[0], w[5], new Vector3i(i(w[2]), i(w[3]), i(w[4])));
                    onWorld(ref, r -> r.getStore().invoke(r, event));
                    println(event.isCancelled() ? "cancelled" : "allowed");
                }
                case "break-world", "place-world" -> {
                    World world = world(w[1]);
                    CancellableEcsEvent event = blockEvent(w[0], w[5], new Vector3i(i(w[2]), i(w[3]), i(w[4])));
                    CompletableFuture.runAsync(() -> world.getEntityStore().getStore().invoke(event), world).join();
                    println(event.isCancelled() ? "cancelled" : "allowed");
                }
                case "hit" -> hit(w[1], player(w[2]));
                case "block" -> block(world(w[1]), i(w[2]), i(w[3]), i(w[4]), w[5], Arrays.copyOfRange(w, 6, w.length));
                case "give" -> {
                    Map<String, ItemContainer> containers = containers(world(w[1]), i(w[2]), i(w[3]), i(w[4]));
                    ItemContainer container = w.length > 7 ? containers.get(w[7]) : containers.values().iterator().next();
                    ItemStack left = container.addItemStack(new ItemStack(w[5], w.length > 6 ? i(w[6]) : 1));
                    if (left != null) println("did not fit: " + left);
                }
                case "items" -> containers(world(w[1]), i(w[2]), i(w[3]), i(w[4])).forEach((name, container) ->
                        println(name + ": " + (container.isEmpty() ? "(empty)" : container.getStacks().toString())));
                case "tick" -> {
                    for (int n = w.length > 1 ? i(w[1]) : 1; n > 0; n--) {
                        universe.getWorlds().forEach(world -> world.tick(0.25f));
                        waitIdle();
                    }
                }
                case "map" -> {
                    World world = world(w[1]);
                    int[] image = CompletableFuture.supplyAsync(() -> world.getWorldMapManager().getImage(i(w[2]), i(w[3])), world).join();
                    writePng(IWorldMap.IMAGE_SIZE, IWorldMap.IMAGE_SIZE, image, w[4]);
                }
                case "packets" -> packets(player(w[1]), w.length > 2 ? w[2] : null);
                case "stop" -> {
                    stop();
                    return false;
                }
                default -> println("unknown console line: " + w[0]);
            }
        } catch (RuntimeException | IOException e) {
            println("error: " + e);
        }
        waitIdle();
        return true;
    }

    private void command(CommandSender sender, String[] w, int from) {
        CompletableFuture<Void> done = plugin.getCommandRegistry().dispatch(sender, String.join(" ", Arrays.copyOfRange(w, from, w.length)));
        try {
            done.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            System.err.println("command failed: " + e);
            e.printStackTrace();
        }
    }

    private World world(String name) {
        World world = universe.getWorld(name);
        if (world == null) throw new IllegalArgumentException("no loaded world " + name);
        return world;
    }

    private PlayerRef player(String name) {
        PlayerRef player = universe.getPlayerByUsername(name, NameMatching.EXACT);
        if (player == null) throw new IllegalArgumentException("no online player " + name);
        return player;
    }

    private PageManager pages(String name) {
        Ref<EntityStore> ref = player(name).getReference();
        return ref.getStore().getComponent(ref, Player.getComponentType()).getPageManager();
    }

    private static Vector3d transform(Ref<EntityStore> ref) { return ref.getStore().getComponent(ref, TransformComponent.getComponentType()).getPosition(); }

    private static void onWorld(Ref<EntityStore> ref, Consumer<Ref<EntityStore>> action) {
        CompletableFuture.runAsync(() -> action.accept(ref), ref.getStore().getExternalData().getWorld()).join();
    }

    private static CancellableEcsEvent blockEvent(String kind, String block, Vector3i target) {
        return switch (kind) {
            case "break", "break-world" -> new BreakBlockEvent(new BlockType(block), target);
            case "place", "place-world" -> new PlaceBlockEvent(new ItemStack(block, 1), target);
            default -> new UseBlockEvent.Pre(new BlockType(block), target);
        };
    }

    /** Damage to the victim from another player, a mob standing beside it, or the environment. */
    private void hit(String attacker, PlayerRef victim) {
        Ref<EntityStore> ref = victim.getReference();
        Store<EntityStore> store = ref.getStore();
        CompletableFuture.runAsync(() -> {
            Ref<EntityStore> mob = null;
            Damage.Source source = new Damage.Source();
            if (attacker.equals("mob")) {
                Holder<EntityStore> holder = new Holder<>();
                holder.addComponent(TransformComponent.getComponentType(), new TransformComponent(new Vector3d(transform(ref))));
                mob = store.addEntity(holder);
                source = new Damage.EntitySource(mob);
            } else if (!attacker.equals("env")) source = new Damage.EntitySource(player(attacker).getReference());
            Damage damage = new Damage(source);
            store.invoke(ref, damage);
            if (mob != null) store.removeEntity(mob);
            println(damage.isCancelled() ? "cancelled" : "allowed");
        }, store.getExternalData().getWorld()).join();
    }

    /** Places a block entity; the plugin's components are made through their codecs from the arguments. */
    private void block(World world, int x, int y, int z, String kind, String[] args) {
        Holder<ChunkStore> holder = new Holder<>();
        int rotation = 0;
        switch (kind) {
            case "mover" -> {
                plugin(holder, "PercraftItemMover", new JsonObject());
                holder.addComponent(ItemContainerBlock.getComponentType(), new ItemContainerBlock((short) 1));
                rotation = args.length > 0 ? i(args[0]) : 0;
            }
            case "chest" -> holder.addComponent(ItemContainerBlock.getComponentType(), new ItemContainerBlock((short) 9));
            case "bench" -> holder.addComponent(ProcessingBenchBlock.getComponentType(), new ProcessingBenchBlock());
            case "filter" -> {
                plugin(holder, "PercraftItemFilter", json("FilterType", args[0].toUpperCase()));
                holder.addComponent(ItemContainerBlock.getComponentType(), new ItemContainerBlock((short) 9));
            }
            case "int" -> {
                JsonObject data = json("DataType", args[0]);
                data.addProperty("DataInt", i(args[1]));
                plugin(holder, "PercraftDataInt", data);
            }
            case "selector" -> plugin(holder, "PercraftDataEqSelector", json("DataType", args[0]));
            default -> throw new IllegalArgumentException("unknown block kind " + kind);
        }
        int rotationIndex = rotation;
        CompletableFuture.runAsync(() -> world.getChunkStore().placeBlock(x, y, z, kind, rotationIndex, holder), world).join();
    }

    private static JsonObject json(String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    private static void plugin(Holder<ChunkStore> holder, String id, JsonElement data) {
        for (ComponentType<ChunkStore, ?> type : ChunkStore.REGISTRY.getComponentTypes())
            if (type.getId().equals(id)) {
                addDecoded(holder, type, data);
                return;
            }
        throw new IllegalStateException("component " + id + " is not registered");
    }

    private static <T extends Component<ChunkStore>> void addDecoded(Holder<ChunkStore> holder, ComponentType<ChunkStore, T> type, JsonElement data) {
        holder.addComponent(type, type.getCodec().decode(data));
    }

    /** The containers of the block entity there: a bench's input, fuel and output, or the one container of another block. */
    private static Map<String, ItemContainer> containers(World world, int x, int y, int z) {
        Store<ChunkStore> store = world.getChunkStore().getStore();
        Ref<ChunkStore> section = world.getChunkStore().getChunkSectionReferenceAtBlock(x, y, z);
        Ref<ChunkStore> block = section == null ? null : store.getComponent(section, BlockComponentSection.getComponentType()).getBlockReference(ChunkUtil.indexBlock(x, y, z));
        Map<String, ItemContainer> containers = new LinkedHashMap<>();
        ProcessingBenchBlock bench = store.getComponent(block, ProcessingBenchBlock.getComponentType());
        ItemContainerBlock container = store.getComponent(block, ItemContainerBlock.getComponentType());
        if (bench != null) {
            containers.put("input", bench.getInputContainer());
            containers.put("fuel", bench.getFuelContainer());
            containers.put("output", bench.getOutputContainer());
        } else if (container != null) containers.put("container", container.getItemContainer());
        else throw new IllegalArgumentException("no container block there");
        return containers;
    }

    private static void packets(PlayerRef player, String file) throws IOException {
        List<Packet> packets = player.getPacketHandler().getSentPackets();
        ImageAsset last = null;
        for (int n = 0; n < packets.size(); n++) {
            Packet packet = packets.get(n);
            if (packet instanceof ImageAsset image) {
                last = image;
                println("[packets to " + player.getUsername() + "] " + (n + 1) + ": ImageAsset " + image.name() + " " + image.width() + "x" + image.height());
            } else println("[packets to " + player.getUsername() + "] " + (n + 1) + ": " + packet.getClass().getSimpleName());
        }
        if (file != null && last != null) writePng(last.width(), last.height(), last.pixels(), file);
    }

    private static void writePng(int width, int height, int[] pixels, String file) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ImageIO.write(image, "png", new File(file));
        println("wrote " + file);
    }

    /** Waits until no world has a task, and none arrived for a short while (tasks may come from other threads). */
    public void waitIdle() {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < deadline) {
            long tasks = World.TASKS.get();
            sleep(40);
            if (World.TASKS.get() == tasks && universe.getWorlds().stream().allMatch(World::isIdle)) return;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static int i(String word) { return Integer.parseInt(word); }

    private static double d(String word) { return Double.parseDouble(word); }
}
