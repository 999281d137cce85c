// Stand-in for the game server's chat messages: plain text, or a translation key rendered from the loaded .lang files.
package com.hypixel.hytale.server.core;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Message {
    private static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>();

    private final String key;
    private final String text;
    private final List<Message> children = new ArrayList<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    private Message(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public static Message translation(String key) { return new Message(key, null); }

    public static Message raw(String text) { return new Message(null, text); }

    public static Message join(Message... messages) {
        Message message = raw("");
        message.children.addAll(List.of(messages));
        return message;
    }

    public Message param(String name, Object value) {
        params.put(name, value);
        return this;
    }

    /** Formatting is a client's concern: the stand-in prints text only. */
    public Message bold(boolean bold) { return this; }

    public Message color(String color) { return this; }

    public Message color(Color color) { return this; }

    public String render() {
        StringBuilder out = new StringBuilder();
        if (key == null) out.append(text);
        else {
            String template = TRANSLATIONS.get(key);
            if (template == null) out.append(key).append(params.isEmpty() ? "" : " " + params);
            else {
                for (Map.Entry<String, Object> param : params.entrySet()) template = template.replace("{" + param.getKey() + "}", String.valueOf(param.getValue()));
                out.append(template);
            }
        }
        children.forEach(child -> out.append(child.render()));
        return out.toString();
    }

    @Override
    public String toString() { return render(); }

    /** Reads `key = text` lines of a .lang file; its name comes before each key. */
    public static void loadTranslations(String fileName, List<String> lines) {
        String prefix = fileName.substring(0, fileName.length() - ".lang".length());
        for (String line : lines) {
            int eq = line.indexOf('=');
            if (line.isBlank() || line.startsWith("#") || eq < 0) continue;
            TRANSLATIONS.put(prefix + "." + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    public static void clearTranslations() { TRANSLATIONS.clear(); }
}
