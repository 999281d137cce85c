// Stand-in for the game server's event bus: global listeners by event class.
package com.hypixel.hytale.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventRegistry {
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <E> void registerGlobal(Class<E> type, Consumer<E> listener) {
        listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add((Consumer<Object>) listener);
    }

    public void dispatch(Object event) {
        listeners.getOrDefault(event.getClass(), List.of()).forEach(listener -> listener.accept(event));
    }
}
