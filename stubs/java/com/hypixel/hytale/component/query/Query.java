// Stand-in for the game server's ECS: which entities a system visits.
package com.hypixel.hytale.component.query;

import com.hypixel.hytale.component.Ref;

import java.util.Arrays;

public interface Query<E> {
    boolean test(Ref<E> ref);

    @SafeVarargs
    static <E> Query<E> and(Query<E>... queries) {
        return ref -> Arrays.stream(queries).allMatch(query -> query.test(ref));
    }
}
