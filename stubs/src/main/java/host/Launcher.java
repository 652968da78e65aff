// Stands in for the host (Minecraft 26.3 with Fabric): loads the mods, starts the server, connects one player
// with a client and plays input lines as that player, at the game's pace of 20 ticks a second.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class Launcher {
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();
    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    private long nextTick = System.nanoTime();
    private int chatShown;

    /**
     * Creates every mod's main entrypoints, then the client ones (SP Core's only when the client has SP Core),
     * starts the server and connects one player, an operator or not. Mods load once per process.
     */
    public Launcher(boolean operator, boolean clientHasSpCore) throws Exception {
        FabricLoader loader = FabricLoader.getInstance();
        for (String key : List.of("main", "client"))
            for (var mod : loader.getAllMods())
                if (key.equals("main") || clientHasSpCore || !mod.getMetadata().getId().equals("sp_core"))
                    for (String name : mod.entrypoints(key)) {
                        Object entrypoint = Class.forName(name).getConstructor().newInstance();
                        if (key.equals("main")) ((ModInitializer) entrypoint).onInitialize();
                        else ((ClientModInitializer) entrypoint).onInitializeClient();
                    }
        server = new MinecraftServer(loader.getGameDir());
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, server.registryAccess());
        server.start();
        player = new ServerPlayer(server.overworld(), UUID.nameUUIDFromBytes("Player".getBytes()), "Player", operator ? 4 : 0);
        client.connect(new ClientPacketListener(client, new ServerGamePacketListenerImpl(player)));
        server.players.add(player);
    }

    /**
     * Plays one line: "/command" (the client's when it has one, else the server's), "click LABEL", "type TEXT",
     * "key CODE", "drag X1 Y1 X2 Y2" or "wait TICKS"; then ticks and returns what the player sees.
     */
    public String run(String line) throws Exception {
        String[] words = line.strip().split(" +");
        if (line.startsWith("/")) command(line.substring(1));
        else if (words[0].equals("wait")) for (int i = 1; i < Integer.parseInt(words[1]); i++) tick();
        else {
            Screen screen = client.gui.screen();
            if (screen == null) throw new IllegalStateException("No screen is open");
            switch (words[0]) {
                case "click" -> click(screen, line.strip().substring(6));
                case "type" -> line.substring(line.indexOf("type ") + 5).chars().forEach(c -> screen.charTyped((char) c));
                case "key" -> screen.keyPressed(new KeyEvent(Integer.parseInt(words[1])));
                case "drag" -> {
                    var from = new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]), MouseButtonEvent.LEFT);
                    var to = new MouseButtonEvent(Double.parseDouble(words[3]), Double.parseDouble(words[4]), MouseButtonEvent.LEFT);
                    screen.mouseClicked(from, false);
                    screen.mouseDragged(to, to.x() - from.x(), to.y() - from.y());
                    screen.mouseReleased(to);
                }
                default -> throw new IllegalArgumentException("Unknown input: " + line);
            }
        }
        tick();
        return seen();
    }

    private void command(String command) throws Exception {
        try {
            clientCommands.execute(command, new FabricClientCommandSource());
        } catch (CommandSyntaxException notForTheClient) {
            try {
                server.getCommands().getDispatcher().execute(command, player.createCommandSourceStack());
            } catch (CommandSyntaxException e) {
                player.sendSystemMessage(Component.literal(e.getMessage()));
            }
        }
    }

    /** Left-clicks the middle of the topmost (last added) widget labelled label. */
    private static void click(Screen screen, String label) {
        AbstractWidget widget = screen.children().reversed().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Nothing labelled " + label));
        var event = new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, MouseButtonEvent.LEFT);
        screen.mouseClicked(event, false);
        screen.mouseReleased(event);
    }

    /** Waits for the next tick's time, then ticks the server and the client. */
    public void tick() throws InterruptedException {
        Thread.sleep(Duration.ofNanos(Math.max(0, nextTick - System.nanoTime())));
        nextTick = Math.max(nextTick, System.nanoTime()) + 50_000_000L;
        server.tick();
        client.tick();
    }

    /** The chat lines that arrived since the last call, then the open screen's title and text, a line per row. */
    public String seen() {
        var out = new StringBuilder();
        List<Component> chat = client.gui.chatListener().messages();
        for (; chatShown < chat.size(); chatShown++) out.append("[chat] ").append(chat.get(chatShown).getString()).append('\n');
        Screen screen = client.gui.screen();
        if (screen == null) return out.append("(no screen)").toString();
        var g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractBackground(g, -1, -1, 0);
        screen.extractRenderState(g, -1, -1, 0);
        out.append("== ").append(screen.getTitle().getString());
        g.texts().stream().collect(Collectors.groupingBy(t -> Math.round(t.y()), TreeMap::new, Collectors.toList())).values()
                .forEach(row -> out.append('\n').append(row.stream().sorted(Comparator.comparingDouble(GuiGraphicsExtractor.Text::x))
                        .map(GuiGraphicsExtractor.Text::text).collect(Collectors.joining(" | "))));
        return out.toString();
    }

    /** Disconnects the player and stops the server. */
    public void close() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
        client.disconnect();
        server.players.remove(player);
        server.stop();
    }

    /** Options: --not-operator, --client-without-sp-core. Reads input lines until its end. */
    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        var launcher = new Launcher(!options.contains("--not-operator"), !options.contains("--client-without-sp-core"));
        var input = new BufferedReader(new InputStreamReader(System.in));
        System.out.println(launcher.seen());
        for (String line; (line = input.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                System.out.println(launcher.run(line));
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
        launcher.close();
    }
}
