/*
 * Receives admin snapshots from the server as JSON, keeps the latest one as the shared view, and
 * opens, refreshes or closes the admin screen to match it. Outgoing actions go through send, which
 * stamps them with the view's token and remembers the last request that is not a close. A later
 * snapshot carrying that token, and an editor id matching what LegacyPanels maps the request to,
 * opens that editor from the client registry. Disconnecting clears both the view and the
 * remembered request.
 */
package dev.ralvifen.spcore.client;

import dev.ralvifen.spcore.admin.AdminNetwork;
import dev.ralvifen.spcore.admin.AdminWire;
import dev.ralvifen.spcore.admin.LegacyPanels;
import dev.ralvifen.spcore.client.compat.Screens;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.storage.LevelResource;

public final class AdminClient implements ClientModInitializer {
    /**
     * Replaced by every snapshot; null before the first one and after a disconnect, and send does
     * nothing while it is null.
     */
    public static AdminNetwork.View view;
    /**
     * Most recent request that is not a close; every snapshot clears it, so one request can open
     * at most one editor.
     */
    private static AdminNetwork.Request last;

    @Override
    public void onInitializeClient() {
        // Running this twice would throw, because the registry rejects duplicate ids.
        LegacyEditors.register();
        ClientPlayNetworking.registerGlobalReceiver(AdminNetwork.Snapshot.TYPE,
                (packet, ctx) -> {
                    view = AdminWire.JSON.fromJson(packet.json(), AdminNetwork.View.class);
                    // Normalized to empty so the isEmpty and equals checks below never meet null.
                    if (view.editor == null) view.editor = "";
                    Minecraft mc = Minecraft.getInstance();
                    // An unauthorized snapshot closes any open admin screen and drops the pending
                    // request before any editor can open.
                    if (!view.authorized) {
                        if (Screens.current(mc) instanceof AdminScreen) Screens.open(mc, null);
                        last = null;
                        return;
                    }
                    // An admin screen already showing is refreshed in place rather than replaced;
                    // in both branches the server's selected module, page and row are applied.
                    if (view.open) {
                        if (Screens.current(mc) instanceof AdminScreen s) {
                            s.receive();
                            s.selectTarget(view.selectedModule, view.selectedPage, view.selectedRow);
                        } else {
                            AdminScreen screen = new AdminScreen();
                            Screens.open(mc, screen);
                            screen.selectTarget(view.selectedModule, view.selectedPage, view.selectedRow);
                        }
                    }
                    else {
                        // A closed view only refreshes a visible admin screen and does not close
                        // it.
                        if (Screens.current(mc) instanceof AdminScreen s) s.receive();
                    }
                    // The editor opens only when the snapshot answers the remembered request: same
                    // token, a non-empty editor, and the editor LegacyPanels names for that
                    // request's module, page and action. A request sent with token T followed by a
                    // snapshot with token U opens nothing.
                    if (last == null || !last.token().equals(view.token) || view.editor.isEmpty()
                            || !view.editor.equals(LegacyPanels.clientEditor(last.module(), last.page(), last.action()))) {
                        last = null;
                        return;
                    }
                    last = null;
                    try {
                        AdminClientRegistry.open(view.editor, Screens.current(mc));
                    } catch (Exception e) {
                        // Registry and editor failures arrive as IllegalArgumentException with a
                        // readable message, shown by putting it on the view and refreshing the
                        // admin screen.
                        view.message = "Editor unavailable: " + e.getMessage();
                        if (Screens.current(mc) instanceof AdminScreen s) s.receive();
                    }
                    last = null;
                });
        // Clearing here stops a token from one session being sent in the next.
        ClientPlayConnectionEvents.DISCONNECT.register((h, mc) -> {
            view = null;
            last = null;
        });
    }

    /**
     * Editors are found by class name at open time, so their mods are only needed when one is
     * opened. Checked failures, and failures inside an editor opened by reflection, become
     * IllegalArgumentException, whose message the snapshot handler shows.
     */
    private static final class LegacyEditors {
        private interface Checked { void open(Screen parent) throws Exception; }
        private static void add(String id, Checked action) {
            AdminClientRegistry.register(id, parent -> {
                try { action.open(parent); }
                catch (InvocationTargetException e) { throw new IllegalArgumentException(e.getCause().getMessage(), e.getCause()); }
                catch (Exception e) { throw new IllegalArgumentException(e.getMessage(), e); }
            });
        }
        static void register() {
            // This editor gets the parent through its constructor; the rpg editor below uses a
            // no-argument constructor and ignores it.
            add("vitalview", parent -> Screens.open(Minecraft.getInstance(),
                    (Screen) Class.forName("dev.ralvifen.spvitalview.client.ConfigScreen")
                            .getConstructor(Screen.class).newInstance(parent)));
            add("rpg", parent -> Screens.open(Minecraft.getInstance(),
                    (Screen) Class.forName("dev.ralvifen.mmorpg.client.RpgSettingsScreen")
                            .getConstructor().newInstance()));
            add("cobble", parent -> {
                // Only opens when there is an integrated server, meaning a single-player world.
                if (Minecraft.getInstance().getSingleplayerServer() == null)
                    throw new IllegalArgumentException("Generator editing requires single-player in this release");
                Class.forName("dev.ralvifen.spcobblegen.client.ConfigScreen")
                        .getMethod("open", Screen.class).invoke(null, parent);
            });
            add("pin", parent -> {
                Minecraft mc = Minecraft.getInstance();
                var server = mc.getSingleplayerServer();
                // Refused when there is no integrated server or the world is open to LAN.
                if (server == null || server.isPublished())
                    throw new IllegalArgumentException("PIN management requires a private local world");
                // Passes the world's root folder and a check the screen can call later, which
                // stays true only while the same integrated server is running and unpublished.
                Class.forName("dev.ralvifen.worldpinlock.client.ManagePinScreen")
                        .getMethod("open", Screen.class, Path.class, BooleanSupplier.class)
                        .invoke(null, parent, server.getWorldPath(LevelResource.ROOT), (BooleanSupplier)
                                () -> mc.getSingleplayerServer() == server && !server.isPublished());
            });
        }
    }

    /**
     * Returns silently without a view or when the server cannot receive the action channel. A
     * close request is sent but leaves any remembered request in place.
     */
    public static void send(String module, String page, String action, String row,
                            Map<String, String> fields, String revision) {
        if (view == null || !ClientPlayNetworking.canSend(AdminNetwork.Action.TYPE)) return;
        AdminNetwork.Request request = new AdminNetwork.Request(view.token, module, page, action, row, fields, revision);
        if (!action.equals("close")) last = request;
        ClientPlayNetworking.send(new AdminNetwork.Action(AdminWire.JSON.toJson(request)));
    }
}
