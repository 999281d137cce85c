// Stand-in for the game server's command sender: a player or the console.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;

public interface CommandSender {
    void sendMessage(Message message);
}
