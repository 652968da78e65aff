// Stands in for the host (Minecraft 26.3 client): the client's end of its connection; packets from the
// server wait here until the client's next tick.
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    public final Minecraft minecraft;
    public final ServerGamePacketListenerImpl server;
    private final Queue<Runnable> received = new ArrayDeque<>();

    public ClientPacketListener(Minecraft minecraft, ServerGamePacketListenerImpl server) {
        this.minecraft = minecraft;
        this.server = server;
        server.client = this;
    }

    public void receive(Runnable packet) { received.add(packet); }

    public void tick() {
        for (Runnable packet; (packet = received.poll()) != null; ) packet.run();
    }
}
