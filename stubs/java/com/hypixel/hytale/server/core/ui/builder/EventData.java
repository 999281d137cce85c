// Stand-in for the game server's page events: the key-value pairs a binding sends back; a key starting with @ takes the text the player typed.
package com.hypixel.hytale.server.core.ui.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventData {
    private final Map<String, String> values = new LinkedHashMap<>();

    public static EventData of(String key, String value) {
        EventData data = new EventData();
        data.values.put(key, value);
        return data;
    }

    public Map<String, String> getValues() { return values; }
}
