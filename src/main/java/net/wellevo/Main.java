/*
 * Plugin entry point that loads five configuration files, wires up whichever features the main
 * config enables, and releases shared resources on shutdown. setup stores the static instance
 * first, then registers component types through DataLib. For each enabled feature it then saves
 * that feature's config and registers its commands, ECS systems and event listeners. start
 * registers the item mover chunk systems with no config check. The static getters hand the configs
 * and a shared virtual-thread executor to the rest of the plugin, and all of them need setup to
 * have assigned instance already.
 */
package net.wellevo;

import com.hypixel.hytale.component.ComponentRegistryProxy;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.event.events.player.AddPlayerToWorldEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.events.AddWorldEvent;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.IWorldMapProvider;
import com.hypixel.hytale.server.core.universe.world.worldmap.provider.chunk.WorldGenWorldMapProvider;
import com.hypixel.hytale.server.core.util.Config;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.annotation.Nonnull;

import net.wellevo.commands.SendCmd;
import net.wellevo.commands.TPACmd;
import net.wellevo.commands.TPAnsCmd;
import net.wellevo.commands.TPHereCmd;
import net.wellevo.commands.claims.AdminClaimCmd;
import net.wellevo.commands.claims.AdminPlotCmd;
import net.wellevo.commands.claims.ClaimCmd;
import net.wellevo.commands.claims.PlotCmd;
import net.wellevo.commands.homes.ClearHomesCmd;
import net.wellevo.commands.homes.DelHomeCmd;
import net.wellevo.commands.homes.HomeCmd;
import net.wellevo.commands.homes.ListHomesCmd;
import net.wellevo.commands.homes.SetHomeCmd;
import net.wellevo.commands.pockets.PocketInstanceCmd;
import net.wellevo.configs.ClaimsConfig;
import net.wellevo.configs.CommandsConfig;
import net.wellevo.configs.HomesConfig;
import net.wellevo.configs.MainConfig;
import net.wellevo.configs.PocketsConfig;
import net.wellevo.systems.claims.event.BlockBreak;
import net.wellevo.systems.claims.event.BlockBreakWorld;
import net.wellevo.systems.claims.event.BlockInteract;
import net.wellevo.systems.claims.event.BlockPlace;
import net.wellevo.systems.claims.event.BlockPlaceWorld;
import net.wellevo.systems.claims.event.PVP;
import net.wellevo.systems.claims.tick.TittleShower;
import net.wellevo.systems.claims.tick.WorldMapUpdate;
import net.wellevo.systems.item_mover.initializer;
import net.wellevo.systems.item_mover.ticker;
import net.wellevo.uis.map.ClaimsMapProvider;
import net.wellevo.utils.claims.ClaimsDB;

public class Main extends JavaPlugin {
	/**
	 * Set in setup and read by every static getter, which throws NullPointerException until then.
	 */
	protected static Main instance;

	private static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

	/**
	 * Each Config is bound to a named file in the data directory; the main one is private and is
	 * read only inside this class.
	 */
	private final Config<MainConfig> main_config = this.withConfig("MainConfig", MainConfig.CODEC);

	public final Config<HomesConfig> homes_config = this.withConfig("HomesConfig", HomesConfig.CODEC);
	public final Config<PocketsConfig> pockets_config = this.withConfig("PocketsConfig", PocketsConfig.CODEC);
	public final Config<CommandsConfig> commands_config = this.withConfig("ExtraCommandsConfig", CommandsConfig.CODEC);
	public final Config<ClaimsConfig> claims_config = this.withConfig("ClaimsConfig", ClaimsConfig.CODEC);

	/**
	 * Starts a new virtual thread for every submitted task; getExecutor shares it, and shutdown
	 * waits for it to drain.
	 */
	protected ExecutorService executor = Executors.newVirtualThreadPerTaskExecutor();

	public Main(@Nonnull JavaPluginInit init) {
		super(
			new JavaPluginInit(
				init.getPluginManifest(),
				Path.of(init.getDataDirectory().getParent().toString(), "Alder's Utils"),
				init.getFile(),
				init.getClassLoader()
			)
		);
	}

	@Override
	protected void setup() {
		super.setup();
		// Must come before DataLib.register, which reads the commands config through the static
		// getter.
		instance = this;
		// Saved before its flags are read, so the main config file is written even when no feature
		// is enabled.
		this.main_config.save();
		final MainConfig config = this.main_config.get();

		LOGGER.atInfo().log("Setting up plugin " + this.getName());

		DataLib.register(this, config);

		CommandRegistry commandRegistry = this.getCommandRegistry();
		ComponentRegistryProxy<EntityStore> entityRegistry = this.getEntityStoreRegistry();
		ComponentRegistryProxy<ChunkStore> chunkRegistry = this.getChunkStoreRegistry();

		if (config.enable_player_homes) {
			this.homes_config.save();
			commandRegistry.registerCommand(new HomeCmd());
			commandRegistry.registerCommand(new SetHomeCmd());
			commandRegistry.registerCommand(new DelHomeCmd());
			commandRegistry.registerCommand(new ListHomesCmd());
			commandRegistry.registerCommand(new ClearHomesCmd());
		}

		if (config.enable_claims) {
			this.claims_config.save();
			// The database is initialised before the systems and listeners that query it are
			// registered.
			ClaimsDB.initDB();
			entityRegistry.registerSystem(new BlockBreak());
			entityRegistry.registerSystem(new BlockPlace());
			entityRegistry.registerSystem(new BlockInteract());
			entityRegistry.registerSystem(new BlockBreakWorld());
			entityRegistry.registerSystem(new BlockPlaceWorld());
			entityRegistry.registerSystem(new PVP());
			entityRegistry.registerSystem(new TittleShower());

			chunkRegistry.registerSystem(new WorldMapUpdate());

			commandRegistry.registerCommand(new ClaimCmd(getClaimsConfig().get().claim_menu_cmd));
			commandRegistry.registerCommand(new PlotCmd());
			// The admin command name is the configured claim menu name with Admin appended, for
			// example claim becomes claimAdmin.
			commandRegistry.registerCommand(new AdminClaimCmd(getClaimsConfig().get().claim_menu_cmd + "Admin"));
			commandRegistry.registerCommand(new AdminPlotCmd());

			// Records each player's UUID and current username whenever they enter a world, so the
			// claims database can map UUIDs back to names.
			this.getEventRegistry().registerGlobal(AddPlayerToWorldEvent.class, addPlayerToWorldEvent -> {
				PlayerRef ref = addPlayerToWorldEvent.getHolder().getComponent(PlayerRef.getComponentType());
				assert ref != null;
				ClaimsDB.get().remember_player_name(ref.getUuid(), ref.getUsername());
			});

			if (this.claims_config.get().isForceClaimsChunkWorldMap) {
				// The map provider codec is registered only when the forced claims map is on,
				// which lets ClaimsMapProvider be set on worlds below.
				IWorldMapProvider.CODEC.register(ClaimsMapProvider.ID, ClaimsMapProvider.class, ClaimsMapProvider.CODEC);

				this.getEventRegistry().registerGlobal(AddWorldEvent.class, addWorldEvent -> {
					this.getLogger().at(Level.INFO).log("Registered world: " + addWorldEvent.getWorld().getName());

					// Worlds flagged to be deleted on removal keep their own map provider, and if
					// such a world already uses ClaimsMapProvider it is switched back to the plain
					// world-gen provider.
					if (this.claims_config.get().isForceClaimsChunkWorldMap && !addWorldEvent.getWorld().getWorldConfig().isDeleteOnRemove()) {
						this.getLogger().at(Level.INFO).log("Registered map for world: " + addWorldEvent.getWorld().getName());
						addWorldEvent.getWorld().getWorldConfig().setWorldMapProvider(new ClaimsMapProvider());
					} else if (addWorldEvent.getWorld().getWorldConfig().getWorldMapProvider() instanceof ClaimsMapProvider) {
						addWorldEvent.getWorld().getWorldConfig().setWorldMapProvider(new WorldGenWorldMapProvider());
					}
				});
			}
		}

		if (config.enable_pockets) {
			this.pockets_config.save();
			commandRegistry.registerCommand(new PocketInstanceCmd());
		}

		if (config.enable_extra_commands) {
			this.commands_config.save();
			if (this.commands_config.get().enable_send_command) {
				commandRegistry.registerCommand(new SendCmd());
			}
			if (this.commands_config.get().enable_tp_ask) {
				commandRegistry.registerCommand(new TPACmd());
			}
			if (this.commands_config.get().enable_tp_ask_here) {
				commandRegistry.registerCommand(new TPHereCmd());
			}
			// A single answer command serves both tpa and tpahere, so it is registered if either
			// one is enabled; DataLib uses the same condition for the teleport request component.
			if (this.commands_config.get().enable_tp_ask || this.commands_config.get().enable_tp_ask_here) {
				commandRegistry.registerCommand(new TPAnsCmd());
			}
		}
	}

	/**
	 * Item mover systems are registered here rather than in setup, with no config flag guarding
	 * them.
	 */
	protected void start() {
		this.getChunkStoreRegistry().registerSystem(new ticker());
		this.getChunkStoreRegistry().registerSystem(new initializer());
	}

	@Override
	protected void shutdown() {
		if (this.main_config.get().enable_claims) {
			// The claims database is closed only under the same flag that setup uses to open it.
			ClaimsDB.shutdown();
		}

		// Waits with no overall time limit: each pass blocks for up to 10 seconds and loops until
		// all tasks finish.
		boolean shutdown = executor.isTerminated();
		if (!shutdown) {
			executor.shutdown();

			boolean interrupted = false;
			while (!shutdown) {
				try {
					shutdown = executor.awaitTermination(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// On the first interrupt, running tasks are cancelled with shutdownNow; later
					// interrupts are ignored and the loop keeps waiting for termination.
					if (!interrupted) {
						executor.shutdownNow();
						interrupted = true;
					}
				}
			}
		}
		// Runs after the executor has fully stopped, so its tasks never outlive the base plugin
		// shutdown.
		super.shutdown();
	}

	public static Config<HomesConfig> getHomesConfig() {
		return instance.homes_config;
	}

	public static Config<PocketsConfig> getPocketsConfig() {
		return instance.pockets_config;
	}

	public static Config<CommandsConfig> getCommandsConfig() {
		return instance.commands_config;
	}

	public static Config<ClaimsConfig> getClaimsConfig() {
		return instance.claims_config;
	}

	public static ExecutorService getExecutor() {
		return instance.executor;
	}
}
