// Stand-in for the game server's connection to a player: keeps what is sent, for the console to list.
package com.hypixel.hytale.server.core.io;

import com.hypixel.hytale.protocol.Packet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PacketHandler {
    private final List<Packet> sent = new CopyOnWriteArrayList<>();

    public void write(Packet packet) { sent.add(packet); }

    public List<Packet> getSentPackets() { return sent; }
}
