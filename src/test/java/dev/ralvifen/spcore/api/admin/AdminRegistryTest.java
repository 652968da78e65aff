/*
 * Covers the admin registry's id rules and where AdminNetwork.open lands a player. An unknown
 * module opens nothing, while a known one opens AdminScreen on the requested module, page and row.
 * A provider whose snapshot reports a different id, or whose revision throws, still appears once
 * with a page whose id is unavailable. reporting builds a minimal provider that reports the id it
 * is given.
 */
package dev.ralvifen.spcore.api.admin;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralvifen.spcore.admin.AdminNetwork;
import dev.ralvifen.spcore.client.AdminClient;
import dev.ralvifen.spcore.client.AdminScreen;

import host.Launcher;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminRegistryTest {
    @TempDir static Path game;

    private static AdminProvider reporting(String id) {
        return new AdminProvider() {
            public AdminPanel.Module snapshot(ServerPlayer p) { return new AdminPanel.Module(id, id, "1", "minecraft:book", List.of()); }
            public String execute(ServerPlayer p, String page, String action, String row, Map<String, String> f, String r) { return ""; }
        };
    }

    @Test
    void openLandsOnModulePageAndRow() throws Exception {
        System.setProperty("host.gameDir", game.toString());
        var launcher = new Launcher(true, true);
        // Registered as sp_mismatch but its snapshot reports sp_other.
        AdminRegistry.register("sp_mismatch", reporting("sp_other"));
        AdminRegistry.register("sp_no_revision", new AdminProvider() {
            public AdminPanel.Module snapshot(ServerPlayer p) { return new AdminPanel.Module("sp_no_revision", "No revision", "1", "minecraft:book", List.of()); }
            // revision is a provider method that can be overridden. Here it throws, so the module
            // cannot get a revision.
            public String revision(AdminPanel.Module module) { throw new IllegalStateException("No revision"); }
            public String execute(ServerPlayer p, String page, String action, String row, Map<String, String> f, String r) { return ""; }
        });
        AdminNetwork.open(launcher.player, "sp_missing", "notes", "second");
        // One tick lets the open request reach the client.
        launcher.tick();
        assertNull(launcher.client.gui.screen());
        AdminNetwork.open(launcher.player, "sp_example_notes", "notes", "second");
        launcher.tick();
        var screen = assertInstanceOf(AdminScreen.class, launcher.client.gui.screen());
        assertEquals("sp_example_notes", screen.selectedModule().id());
        assertEquals("notes", screen.selectedPage().id());
        assertEquals("second", screen.selectedRow().id());
        var broken = AdminClient.view.modules.stream().filter(m -> m.id().equals("sp_mismatch")).findFirst().orElseThrow();
        assertEquals("unavailable", broken.pages().getFirst().id());
        var unrevised = AdminClient.view.modules.stream().filter(m -> m.id().equals("sp_no_revision")).toList();
        // Exactly one entry, so the failing provider is neither dropped nor listed twice.
        assertEquals(1, unrevised.size());
        assertEquals("unavailable", unrevised.getFirst().pages().getFirst().id());
    }

    @Test
    void idsFollowTheRuleAndAreTakenOnce() {
        // Refused: null, a single character, an upper-case letter, and 65 characters.
        for (String bad : new String[] {null, "a", "Ab", "a".repeat(65)})
            assertThrows(IllegalArgumentException.class, () -> AdminRegistry.register(bad, reporting("x")), bad);
        AdminRegistry.register("ab", reporting("ab"));
        AdminRegistry.register("a_1".repeat(21) + "b", reporting("x"));
        // The same id a second time is a state error, not an argument error.
        assertThrows(IllegalStateException.class, () -> AdminRegistry.register("ab", reporting("ab")));
    }
}
