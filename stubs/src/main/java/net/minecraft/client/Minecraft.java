// Stands in for the host (Minecraft 26.3 client): one client with a 960x540 GUI window, connected to a dedicated server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public LocalPlayer player;
    public ClientLevel level;
    private final Window window = new Window(960, 540);
    private ClientPacketListener connection;

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }

    public ClientPacketListener getConnection() { return connection; }

    /** The server is a dedicated one, so there is no single-player server. */
    public MinecraftServer getSingleplayerServer() { return null; }

    public void connect(ClientPacketListener connection) {
        this.connection = connection;
        player = new LocalPlayer();
        level = new ClientLevel();
    }

    public void disconnect() {
        gui.setScreen(null);
        connection = null;
        player = null;
        level = null;
    }

    /** Handles the packets that arrived since the last tick, ends the tick for mods, then ticks the open screen. */
    public void tick() {
        if (connection != null) connection.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (gui.screen() != null) gui.screen().tick();
    }
}
