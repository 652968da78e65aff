/*
 * Drives the /spadmin screen through LaunchedGame's play, which sends clicks, typing, keys and
 * waits and returns what is shown. It checks that form controls fill a draft that only Apply and
 * close sends. It also checks that a choice field that allows adding takes a new non-empty value,
 * and that a request with no reply times out.
 */
package dev.ralvifen.spcore.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralvifen.spcore.LaunchedGame;
import dev.ralvifen.spcore.api.admin.AdminPanel;
import dev.ralvifen.spcore.api.admin.AdminProvider;
import dev.ralvifen.spcore.api.admin.AdminRegistry;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class AdminScreenTest extends LaunchedGame {
    @Test
    void formControlsFillTheDraftThatApplyAndCloseSends() throws Exception {
        // Opens the example notes module and its Edit form, whose fields fill the draft below.
        play("/spadmin", "click Example notes", "click Edit");
        assertTrue(play("click calm ▼", "click busy").contains("busy ▼"));
        // Two Adds give two item rows, and Remove drops one of them.
        assertTrue(play("click Items (0)  >", "click Add", "click Add").contains("Items 2/2"));
        assertTrue(play("click Remove").contains("Items 1/1"));
        String shown = play("click Item", "type oak");
        // Typing filters the registry suggestions: Oak Log is listed with its id, and Stone is
        // gone.
        assertTrue(shown.contains("Oak Log | minecraft:oak_log") && !shown.contains("Stone"), shown);
        assertTrue(play("key 257").contains("minecraft:oak_log_"));
        assertTrue(play("click Back").contains("Items (1)  >"));
        play("click Apply and close");
        // Apply and close leaves no screen open.
        assertNull(launcher.client.gui.screen());
        // Reading the provider's snapshot shows what the draft delivered.
        Map<String, String> saved = AdminRegistry.providers().get("sp_example_notes").snapshot(launcher.player).pages().getFirst().rows().getFirst().values();
        assertEquals("busy", saved.get("mood"));
        // Items are stored as a JSON array, with each row an object holding the item id and its
        // count as a string.
        assertEquals("[{\"item\":\"minecraft:oak_log\",\"count\":\"1\"}]", saved.get("items"));
    }

    @Test
    void aChoiceCanBeAddedButNotEmpty() throws Exception {
        AdminRegistry.register("test_tags", new AdminProvider() {
            public AdminPanel.Module snapshot(ServerPlayer player) {
                // A CHOICE_ADD field that offers only "general", so new values can be added from
                // its dropdown.
                var tag = new AdminPanel.Field("category", "Category", "general", 16, AdminPanel.Kind.CHOICE_ADD, List.of("general"), List.of(), 0, 0);
                return new AdminPanel.Module("test_tags", "Tags", "1", "", List.of(new AdminPanel.Page("tags", "Tags", List.of(), List.of(new AdminPanel.Action("tag", "Tag", false, List.of(tag))), "")));
            }
            public String execute(ServerPlayer player, String page, String action, String row, Map<String, String> fields, String revision) { return "Saved"; }
        });
        play("/spadmin", "click Tags", "click Tag", "click general ▼");
        // Adding with an empty name is refused with a prompt instead of creating a blank category.
        assertTrue(play("click + Add category...", "click Add category").contains("Enter a category name."));
        // Once a name is typed, the new choice is added and selected.
        assertTrue(play("click New category", "type pets", "click Add category").contains("pets ▼"));
    }

    @Test
    void aRequestWithoutReplyTimesOut() throws Exception {
        play("/spadmin", "click Reload");
        // The second Reload finds the first request still pending.
        assertTrue(play("click Reload").contains("Please wait..."));
        // After waiting 101, the screen gives up on the reply and asks for a reload before
        // retrying.
        assertTrue(play("wait 101").contains("No response. Reload before retrying."));
    }
}
