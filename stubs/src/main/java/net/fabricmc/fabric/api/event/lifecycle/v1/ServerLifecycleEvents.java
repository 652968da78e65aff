// Stands in for the host (Fabric API): server lifecycle events, fired by MinecraftServer.start and stop.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    @FunctionalInterface
    public interface Listener { void on(MinecraftServer server); }

    public static final Event<Listener> SERVER_STARTING = event(), SERVER_STARTED = event(), SERVER_STOPPED = event();

    private static Event<Listener> event() { return new Event<>(handlers -> server -> handlers.forEach(h -> h.on(server))); }

    private ServerLifecycleEvents() {}
}
