// Stand-in for the game server's ECS: the key of a component kind, also a query for entities carrying it.
package com.hypixel.hytale.component;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.query.Query;

public class ComponentType<E, T extends Component<E>> implements Query<E> {
    private final Class<T> type;
    private final String id;
    private final BuilderCodec<T> codec;

    /** codec is null for the server's own components, which are not saved. */
    public ComponentType(Class<T> type, String id, BuilderCodec<T> codec) {
        this.type = type;
        this.id = id;
        this.codec = codec;
    }

    public String getId() { return id; }

    public BuilderCodec<T> getCodec() { return codec; }

    public T newInstance() {
        try {
            return codec != null ? codec.getDefaultValue() : type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make component " + id, e);
        }
    }

    @Override
    public boolean test(Ref<E> ref) { return ref.components.containsKey(this); }
}
