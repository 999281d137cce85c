// Stand-in for the game server's ECS: the components of an entity outside any store.
package com.hypixel.hytale.component;

import java.util.LinkedHashMap;
import java.util.Map;

public class Holder<E> {
    final Map<ComponentType<E, ?>, Component<E>> components;

    public Holder() { this(new LinkedHashMap<>()); }

    Holder(Map<ComponentType<E, ?>, Component<E>> components) { this.components = components; }

    @SuppressWarnings("unchecked")
    public <T extends Component<E>> T getComponent(ComponentType<E, T> type) { return (T) components.get(type); }

    public <T extends Component<E>> void addComponent(ComponentType<E, T> type, T component) { components.put(type, component); }

    public Map<ComponentType<E, ?>, Component<E>> getComponents() { return components; }
}
