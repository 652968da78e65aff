/*
 * Drives /sphud through host.Launcher with the example's clock and a test bar backed by a config
 * object. The bar's setter replaces the static live Bar on a successful save, so the checks
 * compare that reference. The label lives only in the config: it is "live" in memory and "disk" in
 * the file, and a save must keep the file's. A save checks that each file still matches what was
 * loaded, and a mismatch is reported in the editor instead of closing it.
 */
package dev.ralvifen.spcore.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /sphud as a player uses it, on the example's clock and a config-backed bar. */
class HudEditorTest {
    @TempDir static Path game;
    /**
     * The clock's layout file under the example module's config, and the bar's own config file.
     */
    static Path clock, barFile;
    static Bar live = new Bar();
    static host.Launcher launcher;

    /**
     * label is not part of HudState, so it survives a save only if the rest of the file is kept.
     */
    static final class Bar { boolean visible = true; int x = 10, y = 20, scale = 100, opacity = 100; String label = "live"; }

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("host.gameDir", game.toString());
        clock = game.resolve("config/sp-example/personal-hud/hud_clock.json");
        barFile = game.resolve("config/test/bar.json");
        // Registered before the launcher starts, so the editor lists the bar ahead of the
        // example's clock.
        HudRegistry.register(new ConfigHudElement<>("test:bar", "Test", "Test bar", barFile, Bar.class, () -> live, c -> live = c, Bar::new,
                c -> new HudState(c.visible, c.x, c.y, c.scale, c.opacity),
                (c, s) -> { c.visible = s.visible(); c.x = s.x(); c.y = s.y(); c.scale = s.scale(); c.opacity = s.opacity(); },
                c -> {}, (c, w, h) -> new HudElement.Bounds(c.x * 9, c.y * 5, 60, 20), (g, c) -> {}, 50, 200));
        launcher = new host.Launcher(true, true);
    }

    @Test
    void movedScaledFadedClockIsSavedAndItsDefaultLayoutDeletesTheFile() throws Exception {
        String shown = launcher.run("/sphud");
        assertTrue(shown.contains("Test bar") && shown.contains("Example clock"), shown);
        launcher.run("drag 730 120 430 300"); // the clock's preview to x 44%, y 59%
        // This key nudges the selected clock one step in x: the drag gave 44, and the saved x is
        // 45.
        launcher.run("key 262");
        launcher.run("drag 898 185 898 185"); // the Scale slider at 70% of 50..150
        launcher.run("click Opacity (%): 100"); // the slider's middle
        // Saving closes the editor.
        assertEquals("(no screen)", launcher.run("click Save layout"));
        var file = JsonParser.parseString(Files.readString(clock)).getAsJsonObject();
        // The file wraps the layout in an object with format 1.
        assertEquals(1, file.get("format").getAsInt());
        // Scale 120 is 70% of the slider's 50..150 range, opacity 50 is its middle, and y 59 comes
        // from the drag.
        assertEquals(new HudState(true, 45, 59, 120, 50), new Gson().fromJson(file.get("layout"), HudState.class));

        launcher.run("/sphud");
        assertTrue(launcher.run("click Example clock").contains("Scale (%): 120"));
        // Reset restores the default layout, and a default layout is saved by deleting the file.
        launcher.run("click Reset");
        assertEquals("(no screen)", launcher.run("click Save layout"));
        assertFalse(Files.exists(clock));
    }

    @Test
    void cancelWritesNothingAndSavingTheBarKeepsItsOtherSettingsAndPublishesIt() throws Exception {
        // The file matches live except for its label, "disk".
        String disk = writeBar(live.x);
        Bar before = live;
        launcher.run("/sphud"); // the bar, registered first, is selected
        launcher.run("key 262");
        launcher.run("drag 730 120 430 300");
        assertEquals("(no screen)", launcher.run("click Cancel"));
        // Cancel leaves the bar's file, and the clock's missing file, exactly as they were.
        assertEquals(disk, Files.readString(barFile));
        assertFalse(Files.exists(clock));
        // Bar defines no equals, so this checks that live is still the very same object.
        assertEquals(before, live);

        launcher.run("/sphud");
        launcher.run("key 262");
        launcher.run("key 264");
        // The two keys move the bar one step in x and one in y before saving.
        assertEquals("(no screen)", launcher.run("click Save layout"));
        Bar saved = new Gson().fromJson(Files.readString(barFile), Bar.class);
        for (Bar bar : new Bar[] {saved, live})
            assertEquals(List.of(before.x + 1, before.y + 1, "disk"), List.of(bar.x, bar.y, bar.label));
    }

    @Test
    void filesChangedMeanwhileAreRefusedWithTheirMessage() throws Exception {
        Bar before = live;
        writeBar(live.x);
        launcher.run("/sphud");
        launcher.run("key 262");
        launcher.run("drag 730 120 430 300");
        // Both files change after the editor opened: the bar's x moves by 5, and the clock file
        // appears, hidden.
        String bar = writeBar(live.x + 5), clockFile = "{\"format\":1,\"layout\":{\"visible\":false,\"x\":0,\"y\":0,\"scale\":100,\"opacity\":100}}";
        Files.createDirectories(clock.getParent());
        Files.writeString(clock, clockFile);
        // The bar's mismatch is reported, and its file and live stay as they were.
        assertTrue(launcher.run("click Save layout").contains("Save failed: Settings file changed; reload the client"));
        assertEquals(bar, Files.readString(barFile));
        assertEquals(before, live);
        writeBar(live.x); // the bar's file agrees again, so the bar saves and the clock is refused
        // With the bar's file agreeing again, the bar saves and publishes x + 1, while the changed
        // clock file is refused and left alone.
        assertTrue(launcher.run("click Save layout").contains("Save failed: HUD file changed; reopen /sphud after restarting the client"));
        assertEquals(clockFile, Files.readString(clock));
        assertEquals(before.x + 1, live.x);
        // Cancel and delete the clock file so the other tests start without it.
        launcher.run("click Cancel");
        Files.delete(clock);
    }

    /** Writes the live bar with x and label "disk" as its file. */
    private static String writeBar(int x) throws Exception {
        // Copies live through JSON so that setting x and the label leaves the live object
        // untouched.
        Bar bar = new Gson().fromJson(new Gson().toJson(live), Bar.class);
        bar.x = x;
        bar.label = "disk";
        Files.createDirectories(barFile.getParent());
        Files.writeString(barFile, new Gson().toJson(bar));
        return new Gson().toJson(bar);
    }
}
