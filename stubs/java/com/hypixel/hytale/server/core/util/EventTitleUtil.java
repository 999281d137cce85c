// Stand-in for the game server's titles: printed to the console as the player would see them.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.protocol.packets.interface_.EventTitleStyle;
import com.hypixel.hytale.server.core.Console;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;

public final class EventTitleUtil {
    private EventTitleUtil() {}

    public static void showEventTitleToPlayer(PlayerRef playerRef, Message title, Message subtitle, EventTitleStyle style, String icon, float duration, float fadeIn, float fadeOut) {
        Console.println("[title to " + playerRef.getUsername() + "] " + title.render() + " | " + subtitle.render());
    }
}
