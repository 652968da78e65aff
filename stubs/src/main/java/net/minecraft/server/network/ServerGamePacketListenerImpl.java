// Stands in for the host (Minecraft 26.3): the server's end of one player's connection; packets from the
// client wait here until the server's next tick.
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public ClientPacketListener client;
    private final Queue<Runnable> received = new ArrayDeque<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        player.connection = this;
    }

    public void receive(Runnable packet) { received.add(packet); }

    public void tick() {
        for (Runnable packet; (packet = received.poll()) != null; ) packet.run();
    }

    public void sendSystemMessage(Component message) {
        if (client != null) client.receive(() -> client.minecraft.gui.chatListener().handleSystemMessage(message, false));
    }
}
