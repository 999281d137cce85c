// Stand-in for the game server's page commands: documents to append and element values to set, kept in order.
package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.server.core.Message;

import java.util.ArrayList;
import java.util.List;

public class UICommandBuilder {
    /** kind is append, appendInline, set or clear; value is the document, markup or rendered value. */
    public record Command(String kind, String selector, String value) {}

    private final List<Command> commands = new ArrayList<>();

    public List<Command> getCommands() { return commands; }

    public UICommandBuilder append(String document) { return add("append", null, document); }

    public UICommandBuilder append(String selector, String document) { return add("append", selector, document); }

    public UICommandBuilder appendInline(String selector, String markup) { return add("appendInline", selector, markup); }

    public UICommandBuilder clear(String selector) { return add("clear", selector, null); }

    public UICommandBuilder set(String selector, String value) { return add("set", selector, value); }

    public UICommandBuilder set(String selector, Message value) { return add("set", selector, value.render()); }

    public UICommandBuilder set(String selector, boolean value) { return add("set", selector, String.valueOf(value)); }

    public UICommandBuilder set(String selector, int value) { return add("set", selector, String.valueOf(value)); }

    private UICommandBuilder add(String kind, String selector, String value) {
        commands.add(new Command(kind, selector, value));
        return this;
    }
}
