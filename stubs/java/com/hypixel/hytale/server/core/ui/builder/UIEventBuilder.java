// Stand-in for the game server's page events: which element event sends which data.
package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;

import java.util.ArrayList;
import java.util.List;

public class UIEventBuilder {
    public record Binding(CustomUIEventBindingType type, String selector, EventData data) {}

    private final List<Binding> bindings = new ArrayList<>();

    public List<Binding> getBindings() { return bindings; }

    public UIEventBuilder addEventBinding(CustomUIEventBindingType type, String selector, EventData data, boolean locksInterface) {
        bindings.add(new Binding(type, selector, data));
        return this;
    }

    public UIEventBuilder addEventBinding(CustomUIEventBindingType type, String selector, EventData data) {
        return addEventBinding(type, selector, data, true);
    }
}
