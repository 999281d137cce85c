// Stand-in for the game server's page manager: the player's open page, checked as a client would load it, shown and clicked from the console.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.google.gson.JsonObject;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Console;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageManager {
    private static final Pattern ID = Pattern.compile("#([A-Za-z][A-Za-z0-9_]*)");

    private final PlayerRef playerRef;
    private volatile InteractiveCustomUIPage<?> page;
    private final List<UICommandBuilder.Command> commands = new ArrayList<>();
    private final List<UIEventBuilder.Binding> bindings = new ArrayList<>();

    public PageManager(PlayerRef playerRef) { this.playerRef = playerRef; }

    public void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, InteractiveCustomUIPage<?> newPage) {
        newPage.manager = this;
        page = newPage;
        UICommandBuilder commandBuilder = new UICommandBuilder();
        UIEventBuilder eventBuilder = new UIEventBuilder();
        newPage.build(ref, commandBuilder, eventBuilder, store);
        // build may have closed the page, or opened another one
        if (page == newPage) update(newPage, commandBuilder, eventBuilder, true);
    }

    synchronized void close(InteractiveCustomUIPage<?> closing) {
        if (page != closing) return;
        page = null;
        commands.clear();
        bindings.clear();
    }

    synchronized void update(InteractiveCustomUIPage<?> updated, UICommandBuilder commandBuilder, UIEventBuilder eventBuilder, boolean clear) {
        if (page != updated) return;
        List<UICommandBuilder.Command> newCommands = new ArrayList<>(clear ? List.of() : commands);
        List<UIEventBuilder.Binding> newBindings = new ArrayList<>(clear ? List.of() : bindings);
        newCommands.addAll(commandBuilder.getCommands());
        newBindings.addAll(eventBuilder.getBindings());
        List<String> errors = check(updated, newCommands, newBindings);
        String name = updated.getClass().getSimpleName();
        if (!errors.isEmpty()) {
            Console.println("[page error to " + playerRef.getUsername() + "] " + name + ": " + String.join("; ", errors));
            close(updated);
            return;
        }
        commands.clear();
        commands.addAll(newCommands);
        bindings.clear();
        bindings.addAll(newBindings);
        Console.println("[page to " + playerRef.getUsername() + "] " + name);
    }

    /** Every appended document must exist, and every #Id a selector names must stand in a document or inline markup. */
    private static List<String> check(InteractiveCustomUIPage<?> page, List<UICommandBuilder.Command> commands, List<UIEventBuilder.Binding> bindings) {
        List<String> errors = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (UICommandBuilder.Command command : commands) {
            if (command.kind().equals("appendInline")) ids.addAll(ids(command.value()));
            if (!command.kind().equals("append")) continue;
            try (InputStream in = page.getClass().getClassLoader().getResourceAsStream("Common/UI/Custom/" + command.value())) {
                if (in == null) errors.add("missing document " + command.value());
                else ids.addAll(ids(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                errors.add("unreadable document " + command.value());
            }
        }
        List<String> selectors = new ArrayList<>();
        commands.forEach(command -> selectors.add(command.selector()));
        bindings.forEach(binding -> selectors.add(binding.selector()));
        for (String selector : selectors)
            if (selector != null) for (String id : ids(selector)) if (!ids.contains(id)) errors.add("missing id #" + id + " in " + selector);
        return errors.stream().distinct().toList();
    }

    private static Set<String> ids(String text) {
        Set<String> found = new HashSet<>();
        Matcher matcher = ID.matcher(text);
        while (matcher.find()) found.add(matcher.group(1));
        return found;
    }

    /** The console's view: the set values in order, then the bindings numbered from 1. */
    public synchronized List<String> describe() {
        List<String> lines = new ArrayList<>();
        if (page == null) return List.of("no page open");
        lines.add(page.getClass().getSimpleName());
        for (UICommandBuilder.Command command : commands) if (command.kind().equals("set")) lines.add("  " + command.selector() + " = " + command.value().replace("\n", "\\n"));
        for (int i = 0; i < bindings.size(); i++) {
            UIEventBuilder.Binding binding = bindings.get(i);
            lines.add("  [" + (i + 1) + "] " + binding.type() + " " + binding.selector() + " " + binding.data().getValues());
        }
        return lines;
    }

    /** Sends binding number (from 1) as the client would, with text in its @ keys; runs on the player's world thread. */
    public void click(int number, String text) {
        InteractiveCustomUIPage<?> current = page;
        UIEventBuilder.Binding binding;
        synchronized (this) {
            if (current == null || number < 1 || number > bindings.size()) {
                Console.println("[page to " + playerRef.getUsername() + "] no binding " + number);
                return;
            }
            binding = bindings.get(number - 1);
        }
        JsonObject json = new JsonObject();
        binding.data().getValues().forEach((key, value) -> json.addProperty(key, key.startsWith("@") ? (text == null ? "" : text) : value));
        Ref<EntityStore> ref = playerRef.getReference();
        ref.getStore().getExternalData().getWorld().execute(() -> handle(current, ref, json));
    }

    private static <T> void handle(InteractiveCustomUIPage<T> page, Ref<EntityStore> ref, JsonObject json) {
        page.handleDataEvent(ref, ref.getStore(), page.eventDataCodec.decode(json));
    }

    public void closeFromClient() {
        InteractiveCustomUIPage<?> current = page;
        if (current != null) close(current);
    }
}
