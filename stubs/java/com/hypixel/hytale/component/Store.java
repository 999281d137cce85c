// Stand-in for the game server's ECS: the entities and resources of one world's entity or chunk store, and the running of its systems.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.component.system.ISystem;
import com.hypixel.hytale.component.system.RefSystem;
import com.hypixel.hytale.component.system.WorldEventSystem;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.component.system.tick.TickingSystem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

public class Store<E> {
    private final E externalData;
    private final ComponentRegistryProxy<E> registry;
    private final List<Ref<E>> entities = new CopyOnWriteArrayList<>();
    private final Map<ResourceType<E, ?>, Resource<E>> resources = new ConcurrentHashMap<>();
    private final CommandBuffer<E> commandBuffer = new CommandBuffer<>(this);

    public Store(E externalData, ComponentRegistryProxy<E> registry) {
        this.externalData = externalData;
        this.registry = registry;
    }

    public E getExternalData() { return externalData; }

    @SuppressWarnings("unchecked")
    public <T extends Component<E>> T getComponent(Ref<E> ref, ComponentType<E, T> type) {
        return ref == null ? null : (T) ref.components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Component<E>> T ensureAndGetComponent(Ref<E> ref, ComponentType<E, T> type) {
        return (T) ref.components.computeIfAbsent(type, key -> type.newInstance());
    }

    public <T extends Component<E>> void addComponent(Ref<E> ref, ComponentType<E, T> type, T component) {
        ref.components.put(type, component);
        BiConsumer<Ref<E>, Component<E>> hook = registry.addHooks.get(type);
        if (hook != null) hook.accept(ref, component);
    }

    public void removeComponent(Ref<E> ref, ComponentType<E, ?> type) { ref.components.remove(type); }

    @SuppressWarnings("unchecked")
    public <R extends Resource<E>> R getResource(ResourceType<E, R> type) {
        return (R) resources.computeIfAbsent(type, key -> type.newInstance());
    }

    public List<Ref<E>> getEntities() { return entities; }

    public Ref<E> addEntity(Holder<E> holder) {
        Ref<E> ref = new Ref<>(this, new ConcurrentHashMap<>(holder.components));
        entities.add(ref);
        for (ISystem<E> system : registry.systems)
            if (system instanceof RefSystem<E> refSystem && matches(refSystem.getQuery(), ref)) refSystem.onEntityAdded(ref, this, commandBuffer);
        return ref;
    }

    public Holder<E> removeEntity(Ref<E> ref) {
        for (ISystem<E> system : registry.systems)
            if (system instanceof RefSystem<E> refSystem && matches(refSystem.getQuery(), ref)) refSystem.onEntityRemove(ref, this, commandBuffer);
        entities.remove(ref);
        ref.valid = false;
        return new Holder<>(new LinkedHashMap<>(ref.components));
    }

    /** Runs the ticking systems; entity ticking systems visit only the entities that visit accepts. */
    public void tick(float dt, Predicate<Ref<E>> visit) {
        int systemIndex = 0;
        for (ISystem<E> system : registry.systems) {
            if (system instanceof TickingSystem<E> ticking) ticking.tick(dt, systemIndex, this);
            // Each matching entity reaches the system as its own one-entity chunk at index 0,
            // unlike the game's store, which hands systems chunks that hold many entities of one
            // archetype.
            if (system instanceof EntityTickingSystem<E> ticking)
                for (Ref<E> ref : entities)
                    if (ref.valid && visit.test(ref) && matches(ticking.getQuery(), ref)) ticking.tick(dt, 0, new ArchetypeChunk<>(this, List.of(ref)), this, commandBuffer);
            systemIndex++;
        }
    }

    /** Hands the event to the entity event systems whose query the entity matches. */
    @SuppressWarnings("unchecked")
    public <Ev> void invoke(Ref<E> ref, Ev event) {
        for (ISystem<E> system : registry.systems)
            if (system instanceof EntityEventSystem<?, ?> handler && handler.getEventType().isInstance(event) && matches(((EntityEventSystem<E, Ev>) handler).getQuery(), ref))
                ((EntityEventSystem<E, Ev>) handler).handle(0, new ArchetypeChunk<>(this, List.of(ref)), this, commandBuffer, event);
    }

    /** Hands an event with no entity to the world event systems. */
    @SuppressWarnings("unchecked")
    public <Ev> void invoke(Ev event) {
        for (ISystem<E> system : registry.systems)
            if (system instanceof WorldEventSystem<?, ?> handler && handler.getEventType().isInstance(event))
                ((WorldEventSystem<E, Ev>) handler).handle(this, commandBuffer, event);
    }

    private static <E> boolean matches(Query<E> query, Ref<E> ref) {
        return query == null || query.test(ref);
    }
}
