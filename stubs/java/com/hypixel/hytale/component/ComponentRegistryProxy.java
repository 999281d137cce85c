// Stand-in for the game server's ECS: the component kinds and systems a plugin registers for one store kind.
package com.hypixel.hytale.component;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.system.ISystem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class ComponentRegistryProxy<E> {
    final List<ComponentType<E, ?>> types = new CopyOnWriteArrayList<>();
    final List<ISystem<E>> systems = new CopyOnWriteArrayList<>();
    final Map<ComponentType<E, ?>, BiConsumer<Ref<E>, Component<E>>> addHooks = new ConcurrentHashMap<>();

    public <T extends Component<E>> ComponentType<E, T> registerComponent(Class<T> type, String id, BuilderCodec<T> codec) {
        ComponentType<E, T> componentType = new ComponentType<>(type, id, codec);
        types.add(componentType);
        return componentType;
    }

    public void registerSystem(ISystem<E> system) { systems.add(system); }

    public List<ComponentType<E, ?>> getComponentTypes() { return types; }

    public List<ISystem<E>> getSystems() { return systems; }

    /** The server's own reaction to a component being added, such as carrying out a teleport. */
    @SuppressWarnings("unchecked")
    public <T extends Component<E>> void onAdd(ComponentType<E, T> type, BiConsumer<Ref<E>, T> hook) {
        addHooks.put(type, (BiConsumer<Ref<E>, Component<E>>) hook);
    }
}
