/*
 * Tests the HUD building blocks: registration rules for personal and config-backed elements,
 * HudSession loading, range checks and saving, config save checks, scale fitting and card row
 * layout. Config-backed boxes share the static live Box through their getter and setter. A save
 * that succeeds replaces live, and a refused save must leave the same object in place. Every file
 * goes under the temporary game directory, which is set before the tests run.
 */
package dev.ralvifen.spcore.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD building blocks that SP mods call. */
class HudBlocksTest {
    @TempDir static Path game;
    /**
     * The one live config that every box element reads and replaces.
     */
    static Box live = new Box();

    static final class Box { boolean visible = true; int x = 10, y = 10, scale = 100, opacity = 100; }

    @BeforeAll
    static void gameDir() { System.setProperty("host.gameDir", game.toString()); }

    static PersonalHudElement personal(String id, String module, String name) {
        // Stores its layout at the name plus .json in the game directory, with fixed 100×40 base
        // bounds and a painter that draws nothing.
        return new PersonalHudElement(id, module, name, game.resolve(name + ".json"), (w, h) -> new HudElement.Bounds(0, 0, 100, 40), g -> {});
    }

    static ConfigHudElement<Box> box(String id, int min, int max) {
        // The file name drops the first four characters of the id, so "mod:box" maps to box.json
        // and "mod:no/box" to no/box.json.
        return new ConfigHudElement<>(id, "Mod", "Box", game.resolve(id.substring(4) + ".json"), Box.class, () -> live, c -> live = c, Box::new,
                c -> new HudState(c.visible, c.x, c.y, c.scale, c.opacity),
                (c, s) -> { c.visible = s.visible(); c.x = s.x(); c.y = s.y(); c.scale = s.scale(); c.opacity = s.opacity(); },
                c -> { if (c.x > 90) throw new IllegalArgumentException(); },
                (c, w, h) -> new HudElement.Bounds(c.x, c.y, 50, 20), (g, c) -> {}, min, max);
    }

    @Test
    void registeredElementIsSavedUnderItsModsConfig() throws Exception {
        // With no explicit path the file goes under the module's config folder: "SP Core" becomes
        // sp-core, and the id path quests/log becomes quests_log.json.
        var log = new PersonalHudElement("sp_core:quests/log", "SP Core", "Quest log", (w, h) -> new HudElement.Bounds(0, 0, 100, 40), g -> {});
        HudRegistry.register(log);
        var session = new HudSession(HudRegistry.elements());
        var moved = new HudState(true, 30, 60, 120, 80);
        session.set(log, moved);
        session.save();
        Path file = game.resolve("config/sp-core/personal-hud/quests_log.json");
        // A fresh element pointed at that file reads back exactly the moved state.
        assertEquals(moved, new PersonalHudElement(log.id(), "", "", file, null, null).read());
    }

    @Test
    void registerRefusesInvalidAndDuplicateElementsAndKeepsOrder() {
        // Refused are an uppercase namespace, an id with no colon, a blank module, an empty name,
        // and scale limits of 0..100, 50..401 and 120..110.
        for (var bad : List.of(personal("Mod:hud", "Mod", "A"), personal("mod", "Mod", "A"), personal("mod:a", " ", "A"), personal("mod:a", "Mod", ""),
                box("mod:a", 0, 100), box("mod:a", 50, 401), box("mod:a", 120, 110)))
            assertThrows(IllegalArgumentException.class, () -> HudRegistry.register(bad));
        var first = box("mod:b", 1, 400);
        var second = personal("mod:z", "Mod", "Z");
        HudRegistry.register(first);
        HudRegistry.register(second);
        // A duplicate id throws IllegalStateException rather than IllegalArgumentException, even
        // when the second element is of the other kind.
        assertThrows(IllegalStateException.class, () -> HudRegistry.register(personal("mod:b", "Mod", "B")));
        var all = HudRegistry.elements();
        // Registered elements keep their registration order, with the newest at the end.
        assertEquals(List.of(first, second), all.subList(all.size() - 2, all.size()));
    }

    @Test
    void sessionSkipsUnreadableElementsAndRefusesOutOfRangeDrafts() throws Exception {
        // Format 2 is not readable, so this element cannot load.
        String invalid = "{\"format\":2,\"layout\":{}}";
        Files.writeString(game.resolve("Broken.json"), invalid);
        var broken = personal("mod:broken", "Mod", "Broken");
        var box = box("mod:box", 60, 140);
        var session = new HudSession(List.of(broken, box));
        // The broken element is dropped from the session and reported by name, and its file is
        // left as it was.
        assertEquals(List.of(box), session.elements());
        assertEquals(List.of("Broken"), session.unavailable());
        assertEquals(invalid, Files.readString(game.resolve("Broken.json")));
        // An element that was skipped cannot be given a draft.
        assertThrows(IllegalArgumentException.class, () -> session.set(broken, box.read()));
        for (int scale : new int[] {59, 141})
            assertThrows(IllegalArgumentException.class, () -> session.set(box, new HudState(true, 0, 0, scale, 100)));
        // Both scale limits are inclusive: 60 and 140 pass, while 59 and 141 throw.
        session.set(box, new HudState(true, 0, 0, 60, 100));
        session.set(box, new HudState(true, 0, 0, 140, 100));
    }

    @Test
    void failedSaveKeepsEarlierElementsCommitted() throws Exception {
        var a = personal("mod:a", "Mod", "A");
        var b = personal("mod:b", "Mod", "B");
        var session = new HudSession(List.of(a, b));
        Path fa = game.resolve("A.json"), fb = game.resolve("B.json");
        var moved = new HudState(true, 40, 40, 100, 100);
        session.set(a, moved);
        session.set(b, moved);
        // B's file changes behind the session's back, so saving B must fail.
        Files.writeString(fb, "{\"format\":1,\"layout\":{\"visible\":true,\"x\":1,\"y\":1,\"scale\":100,\"opacity\":100}}");
        assertThrows(IllegalStateException.class, session::save);
        // A was written before B failed, and it stays committed.
        assertTrue(Files.exists(fa));
        Files.delete(fa);
        Files.delete(fb);
        // With both files deleted, the next save writes only B; A already counts as saved and is
        // not rewritten.
        session.save();
        assertFalse(Files.exists(fa));
        assertEquals(moved, personal("mod:b", "Mod", "B").read());
    }

    @Test
    void configSaveRefusesAMovedLiveLayoutAndPublishesOnlyWhatItWrote() throws Exception {
        var box = box("mod:box", 50, 150);
        HudState opened = box.read();
        // Asking for bounds at a changed position leaves the stored layout untouched.
        box.bounds(opened.position(80, 80), 960, 540);
        assertEquals(opened, box.read());
        live.x++;
        // The live config moved after the layout was opened, so the save is refused with this
        // message.
        assertEquals("Layout changed; reopen /sphud", assertThrows(IllegalStateException.class, () -> box.save(opened, opened.position(20, 10))).getMessage());
        live.x--;
        Box before = live;
        // x 95 breaks the validator, and live stays the same object.
        assertThrows(IllegalArgumentException.class, () -> box.save(opened, opened.position(95, 10)));
        Files.writeString(game.resolve("no"), "");
        // A plain file named "no" blocks the no/ folder, so the write fails with IOException.
        assertThrows(IOException.class, () -> box("mod:no/box", 50, 150).save(opened, opened.position(20, 10)));
        // Neither refused save created box.json.
        assertFalse(Files.exists(game.resolve("box.json")));
        assertSame(before, live);
        box.save(opened, opened.position(20, 10));
        // The successful save publishes a new live config that holds the written x.
        assertEquals(20, live.x);
        assertTrue(Files.readString(game.resolve("box.json")).contains("\"x\": 20,"));
    }

    @Test
    void theScaleIsCappedToFitTheWindowWithA4PxMargin() {
        // 400% of 100×40 is 400×160, too wide for 208 minus 4 px on each side, so the scale drops
        // to 200%; the 200×80 block is centred at (208 − 200) / 2 = 4 and (100 − 80) / 2 = 10.
        assertEquals(new HudElement.Bounds(4, 10, 200, 80), personal("mod:big", "Mod", "Big").bounds(new HudState(true, 50, 50, 400, 100), 208, 100));
    }

    @Test
    void cardDrawsRowsStartingMoreThan5PxAboveItsBottom() {
        var g = new GuiGraphicsExtractor(960, 540);
        // Text sits 7 px in, with the title at y 55 and rows at 68 and 80; the bottom is at 90, so
        // row c would start at 92 and is dropped.
        HudSamples.card(g, new HudElement.Bounds(100, 50, 80, 40), "T", "a", "b", "c");
        // At height 35 the bottom is 85, and row b at 80 is not more than 5 px above it, so only T
        // and a are drawn.
        HudSamples.card(g, new HudElement.Bounds(100, 50, 80, 35), "T", "a", "b");
        assertEquals(List.of("T 107 55", "a 107 68", "b 107 80", "T 107 55", "a 107 68"),
                g.texts().stream().map(t -> t.text() + " " + (int) t.x() + " " + (int) t.y()).toList());
    }
}
