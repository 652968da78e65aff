// Stands in for the host (Fabric API): fired on the server when a player's connection ends.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    @FunctionalInterface
    public interface Disconnect { void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server); }

    public static final Event<Disconnect> DISCONNECT = new Event<>(handlers -> (handler, server) -> handlers.forEach(h -> h.onPlayDisconnect(handler, server)));

    private ServerPlayConnectionEvents() {}
}
