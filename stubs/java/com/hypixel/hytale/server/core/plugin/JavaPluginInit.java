// Stand-in for the game server's plugin start-up data.
package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

public class JavaPluginInit {
    private final PluginManifest manifest;
    private final Path dataDirectory;
    private final Path file;
    private final ClassLoader classLoader;

    public JavaPluginInit(PluginManifest manifest, Path dataDirectory, Path file, ClassLoader classLoader) {
        this.manifest = manifest;
        this.dataDirectory = dataDirectory;
        this.file = file;
        this.classLoader = classLoader;
    }

    public PluginManifest getPluginManifest() { return manifest; }

    public Path getDataDirectory() { return dataDirectory; }

    public Path getFile() { return file; }

    public ClassLoader getClassLoader() { return classLoader; }
}
