/*
 * Drives the admin panel end to end in the shared launched game. It covers who may open /spadmin,
 * an edit reaching the example notes provider, and refusal once the module changed under an open
 * form. It also covers rejected requests, a closed screen and lost permission. notes reads the
 * provider's snapshot directly on the server side, and act sends raw requests through AdminClient.
 */
package dev.ralvifen.spcore.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ralvifen.spcore.LaunchedGame;
import dev.ralvifen.spcore.api.admin.AdminRegistry;
import dev.ralvifen.spcore.client.AdminClient;
import dev.ralvifen.spcore.client.AdminScreen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

class AdminPanelTest extends LaunchedGame {
    @Test
    void onlyAnOperatorGetsThePanel() throws Exception {
        String shown = launcher.run("/spadmin");
        assertTrue(shown.contains("== SP Admin") && shown.contains("Example notes") && shown.contains("Example commands"), shown);
        // A source built with null and an always-true permission check still gets a
        // CommandSyntaxException, so passing the permission check alone does not open the panel.
        assertThrows(CommandSyntaxException.class, () -> launcher.server.getCommands().getDispatcher().execute("spadmin", new CommandSourceStack(null, permission -> true)));
        // At level 0 the command is unknown to the player. Level 4 is put back because every test
        // in the class shares this game.
        launcher.player.permissionLevel = 0;
        assertTrue(launcher.run("/spadmin").contains("[chat] Unknown or incomplete command: spadmin"));
        launcher.player.permissionLevel = 4;
    }

    @Test
    void anEditReachesTheProviderAndAStaleRevisionIsRefused() throws Exception {
        play("/spadmin", "click Example notes", "click Edit", "click Note", "type 42");
        assertTrue(launcher.run("click Apply").contains("Saved first."));
        assertEquals("42", notes().rows().getFirst().values().get("text"));

        launcher.run("click Edit");
        launcher.run("wait 4");
        // Changing the second note alters the module's snapshot and so its revision, even though
        // the open form edits first.
        AdminRegistry.providers().get("sp_example_notes").execute(launcher.player, "notes", "edit", "second", Map.of("text", "changed"), "");
        assertTrue(launcher.run("click Apply").contains("Settings changed. Refresh and review before applying."));
        // Applied again without waiting, so its reply is still outstanding when Escape is pressed
        // next.
        launcher.run("click Apply");
        launcher.run("key 256");
        assertInstanceOf(AdminScreen.class, launcher.client.gui.screen(), "Escape keeps the form open while its reply is pending");
    }

    @Test
    void refusedRequestsAndEndedSessions() throws Exception {
        launcher.run("/spadmin");
        String revision = AdminClient.view.revisions.get("sp_example_notes");
        assertTrue(act("sp_example_notes", "notes", "edit", "third", Map.of(), revision).contains("Action rejected: Select a valid row"));
        var many = new HashMap<String, String>();
        // 33 keys with empty values.
        for (int i = 0; i < 33; i++) many.put("f" + i, "");
        assertTrue(act("sp_example_notes", "notes", "edit", "first", many, revision).contains("Action rejected: Invalid fields"));
        // remove is not among the page's actions.
        assertTrue(act("sp_example_notes", "notes", "remove", "first", Map.of(), revision).contains("Action rejected: No value present"));

        launcher.run("key 256");
        // With no screen the session has ended, so the request below, despite a valid revision,
        // must leave the note unchanged.
        assertNull(launcher.client.gui.screen());
        act("sp_example_notes", "notes", "edit", "first", Map.of("text", "after close"), revision);
        assertNotEquals("after close", notes().rows().getFirst().values().get("text"));

        launcher.run("/spadmin");
        // Permission is lost while the screen is open. The screen stays until the next request,
        // and then the client closes it.
        launcher.player.permissionLevel = 0;
        assertInstanceOf(AdminScreen.class, launcher.client.gui.screen());
        act("sp_example_notes", "notes", "refresh", "", Map.of(), "");
        assertNull(launcher.client.gui.screen());
        launcher.player.permissionLevel = 4;
    }

    /**
     * Reads the first page from the provider itself, bypassing the client's view.
     */
    private static dev.ralvifen.spcore.api.admin.AdminPanel.Page notes() throws Exception {
        return AdminRegistry.providers().get("sp_example_notes").snapshot(launcher.player).pages().getFirst();
    }

    /** Sends an action as the panel does, past the 150 ms throttle, and returns what the player then sees. */
    private static String act(String module, String page, String action, String row, Map<String, String> fields, String revision) throws Exception {
        launcher.run("wait 4");
        AdminClient.send(module, page, action, row, fields, revision);
        // One tick lets the server handle the request and the reply arrive. view is null once the
        // screen has closed.
        return launcher.run("wait 1") + "\n" + (AdminClient.view == null ? "" : AdminClient.view.message);
    }
}
