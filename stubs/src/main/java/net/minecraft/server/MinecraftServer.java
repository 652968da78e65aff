// Stands in for the host (Minecraft 26.3): a server whose world is <game>/world and whose thread is the one that started it.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    public final List<ServerPlayer> players = new ArrayList<>();
    private final Path gameDir;
    private final RegistryAccess registries = new RegistryAccess();
    private final Commands commands = new Commands(registries);
    private final ServerLevel overworld = new ServerLevel(this);
    private Thread thread;

    public MinecraftServer(Path gameDir) { this.gameDir = gameDir; }

    /** Makes the calling thread the server thread and fires SERVER_STARTING, then SERVER_STARTED; a listener's exception aborts the start. */
    public void start() {
        thread = Thread.currentThread();
        ServerLifecycleEvents.SERVER_STARTING.invoker().on(this);
        ServerLifecycleEvents.SERVER_STARTED.invoker().on(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().on(this);
        thread = null;
    }

    /** Handles the packets that the players' clients sent since the last tick. */
    public void tick() { List.copyOf(players).forEach(player -> player.connection.tick()); }

    public boolean isSameThread() { return Thread.currentThread() == thread; }

    public Path getWorldPath(LevelResource resource) { return gameDir.resolve("world").resolve(resource.id()).normalize(); }

    public ServerLevel overworld() { return overworld; }

    public RegistryAccess registryAccess() { return registries; }

    public Commands getCommands() { return commands; }

    /** A dedicated server is never opened to LAN. */
    public boolean isPublished() { return false; }
}
