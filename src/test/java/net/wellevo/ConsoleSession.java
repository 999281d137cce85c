package net.wellevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.server.core.Console;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs the stand-in server's console on a run folder, as the README's start command does, and
 * returns what its lines print. Every line's output is checked for pages that failed to open and
 * for messages that print as bare translation keys.
 */
public class ConsoleSession implements AutoCloseable {
    public final Path run;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Console console;

    public ConsoleSession(Path run) {
        this.run = run;
    }

    /** Writes one of the plugin's config files, e.g. config("MainConfig", "{\"EnableClaims\": true}"). */
    public ConsoleSession config(String name, String json) throws IOException {
        Path file = configFile(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return this;
    }

    public Path configFile(String name) {
        return run.resolve("mods").resolve("Alder's Utils").resolve(name + ".json");
    }

    public String start() throws Exception {
        console = new Console(run, new PrintStream(output, true, StandardCharsets.UTF_8));
        console.start();
        return take();
    }

    public String run(String... lines) {
        for (String line : lines) {
            if (!console.line(line)) console = null;
        }
        String printed = take();
        assertFalse(printed.contains("[page error"), printed);
        assertFalse(printed.matches("(?s).*server\\.(pietru_utils|sample_utils|commands)\\..*"), printed);
        return printed;
    }

    /** Fails unless printed holds expected. */
    public static void has(String printed, String expected) {
        assertTrue(printed.contains(expected), () -> "expected \"" + expected + "\" in:\n" + printed);
    }

    public void restart() throws Exception {
        run("stop");
        start();
    }

    private String take() {
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    @Override
    public void close() {
        if (console != null) console.line("stop");
    }
}
