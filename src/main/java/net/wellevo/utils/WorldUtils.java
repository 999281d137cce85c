/*
 * Decides whether a world name passes the allow list or, when the allow list is empty, the deny
 * list.
 */
package net.wellevo.utils;

import java.util.Arrays;

public class WorldUtils {
    public static boolean isWorldAllowed (String name , String[] allowed_worlds, String[] disallowed_worlds) {
        // A non-empty allow list means the deny list is never consulted. With both lists empty,
        // every world is allowed.
        if(allowed_worlds.length > 0) {
            return Arrays.stream(allowed_worlds).anyMatch(e -> {
                // A trailing star matches by prefix and a leading star by suffix, e.g. "arena_*"
                // matches "arena_2". A lone "*" matches every name, and other entries must equal
                // the name exactly.
                if(e.endsWith("*")) {
                    return name.startsWith(e.substring(0, e.length() - 1));
                } else if (e.startsWith("*")) {
                    return name.endsWith(e.substring(1));
                } else {
                    return e.equals(name);
                }
            });
        } else if (disallowed_worlds.length > 0) {
            return Arrays.stream(disallowed_worlds).noneMatch((e) -> {
                if(e.endsWith("*")) {
                    return name.startsWith(e.substring(0, e.length() - 1));
                } else if (e.startsWith("*")) {
                    return name.endsWith(e.substring(1));
                } else {
                    return e.equals(name);
                }
            });
        } else {
            return true;
        }
    }
}
