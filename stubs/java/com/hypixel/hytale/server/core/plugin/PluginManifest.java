// Stand-in for the game server's plugin manifest: the main class and name from manifest.json.
package com.hypixel.hytale.server.core.plugin;

public record PluginManifest(String main, String name) {
}
