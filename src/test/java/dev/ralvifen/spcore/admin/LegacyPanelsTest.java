/*
 * Runs a game with four extra mods present, each a folder holding only a fabric.mod.json, so that
 * bridged legacy panels appear in /spadmin. One test drives the Example commands Set time form. It
 * checks that a direct request with a value outside the choices is refused, and that a provider
 * registered later under the same id replaces the bridged module. The other test opens each
 * bridged client editor and checks the reason shown when it cannot open.
 */
package dev.ralvifen.spcore.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralvifen.spcore.api.admin.AdminPanel;
import dev.ralvifen.spcore.api.admin.AdminProvider;
import dev.ralvifen.spcore.api.admin.AdminRegistry;
import dev.ralvifen.spcore.client.AdminClient;
import dev.ralvifen.spvitalview.client.ConfigScreen;

import host.Launcher;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegacyPanelsTest {
    @TempDir static Path game;
    static Launcher launcher;

    /** Loads the four mods that legacy-admin-panels.json bridges, besides SP Core and the example. */
    @BeforeAll
    static void start() throws Exception {
        System.setProperty("host.gameDir", game.toString());
        // Each id becomes a mods folder with a minimal manifest at version 2.0, and that folder's
        // URL is collected for the class loader below.
        URL[] mods = new URL[4];
        List<String> ids = List.of("sp_vitalview", "minecraft_mmorpg", "sp_cobblegen", "worldpinlock");
        for (int i = 0; i < 4; i++) {
            Path mod = Files.createDirectories(game.resolve("mods/" + ids.get(i)));
            Files.writeString(mod.resolve("fabric.mod.json"), "{\"id\": \"" + ids.get(i) + "\", \"version\": \"2.0\"}");
            mods[i] = mod.toUri().toURL();
        }
        // Set before the launcher starts, so it runs with a context class loader that also sees
        // the four mod folders.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(mods, LegacyPanelsTest.class.getClassLoader()));
        launcher = new Launcher(true, true);
    }

    @Test
    void bridgedCommandsRunAsThePlayerWithTheirFields() throws Exception {
        String shown = launcher.run("/spadmin");
        assertTrue(shown.contains("SP VitalView") && shown.contains("Example commands"), shown);
        // day ▼ is the closed Time dropdown showing its current value. Clicking night picks the
        // other choice.
        for (String line : new String[] {"click Example commands", "click Set time", "click day ▼", "click night"}) launcher.run(line);
        shown = launcher.run("click Apply");
        // The bridged command runs as the player, so its own chat reply appears next to the
        // panel's completion message.
        assertTrue(shown.contains("[chat] Example time is now night.") && shown.contains("Action completed."), shown);

        launcher.run("wait 4");
        // Sent directly with a value that is neither day nor night, which the form's dropdown
        // cannot produce, to show the server checks the field itself.
        AdminClient.send("sp_example", "world", "time", "", Map.of("time", "night; op"), AdminClient.view.revisions.get("sp_example"));
        assertTrue(launcher.run("wait 1").contains("Action rejected: Invalid Time"));

        // sp_example is the id the bridged module uses, so this provider takes its place on the
        // next /spadmin.
        AdminRegistry.register("sp_example", new AdminProvider() {
            public AdminPanel.Module snapshot(ServerPlayer player) { return new AdminPanel.Module("sp_example", "Example replacement", "1", "", List.of()); }
            public String execute(ServerPlayer player, String page, String action, String row, Map<String, String> fields, String revision) { return ""; }
        });
        shown = launcher.run("/spadmin");
        assertTrue(shown.contains("Example replacement") && !shown.contains("Example commands"), shown);
    }

    @Test
    void clientEditorsOpenOrSayWhyNot() throws Exception {
        assertTrue(editor("SP VitalView").contains("== VitalView settings"));
        // failure is static, so it is cleared again at once to let later editors open normally.
        ConfigScreen.failure = "VitalView settings are locked";
        assertTrue(editor("SP VitalView").contains("Editor unavailable: VitalView settings are locked"));
        ConfigScreen.failure = null;
        assertTrue(editor("MMORPG").contains("Editor unavailable: dev.ralvifen.mmorpg.client.RpgSettingsScreen"));
        assertTrue(editor("SP Cobblegen").contains("Editor unavailable: Generator editing requires single-player in this release"));
        assertTrue(editor("World PIN Lock").contains("Editor unavailable: PIN management requires a private local world"));
    }

    /**
     * Reopens /spadmin for every module so each starts from a fresh panel, and waits four ticks to
     * get past the throttle before clicking.
     */
    private static String editor(String module) throws Exception {
        launcher.run("/spadmin");
        launcher.run("click " + module);
        launcher.run("wait 4");
        return launcher.run("click Open editor");
    }
}
