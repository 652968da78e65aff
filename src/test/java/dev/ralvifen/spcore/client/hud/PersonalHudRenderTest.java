/*
 * Checks how a personal HUD element draws. With a readable file it scales the module's drawing to
 * the saved place and fades it by the saved opacity. With no usable file it draws at the module's
 * own place, a hidden layout draws nothing, and nothing is drawn while /sphud is open. HudOpacity
 * keeps a current opacity that nested with calls multiply and that is restored after a throw; the
 * same percentage also scales colours and blit tints.
 */
package dev.ralvifen.spcore.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.renderer.state.gui.BlitRenderState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A personal HUD block drawn at its saved place, scale and opacity. */
class PersonalHudRenderTest {
    @TempDir static Path game;
    /**
     * A layout template with x and y at 50 and opacity 50, with the visibility and scale filled in
     * per case.
     */
    static final String LAYOUT = "{\"format\":1,\"layout\":{\"visible\":%s,\"x\":50,\"y\":50,\"scale\":%d,\"opacity\":50}}";
    /** Draws in the clock's module place, (864, 8, 88, 34) in 960x540, honouring opacity. */
    static final PersonalHudElement.Painter CLOCK = g -> g.text(Minecraft.getInstance().font, "12:00", 871, 13, HudOpacity.color(0xffe7c76c, HudOpacity.CURRENT.get()));

    @BeforeAll
    static void gameDir() { System.setProperty("host.gameDir", game.toString()); }

    @Test
    void clockDrawsAtSavedPlaceScaleAndOpacityButNotInTheEditor() throws Exception {
        Path file = game.resolve("config/sp-example/personal-hud/hud_clock.json");
        Files.createDirectories(file.getParent());
        // Visible, at scale 150.
        Files.writeString(file, LAYOUT.formatted(true, 150));
        var launcher = new host.Launcher(true, true);
        var clock = (PersonalHudElement) HudRegistry.elements().stream().filter(e -> e.id().equals("sp_example:hud/clock")).findFirst().orElseThrow();
        var g = new GuiGraphicsExtractor(960, 540);
        clock.render(g, CLOCK);
        // 150% of 88x34 is 132x51, placed halfway: (960-132)/2 = 414, (540-51)/2 = 244.5; the text sits 7, 5 in, scaled.
        assertEquals(List.of(new Text("12:00", 424.5f, 252f, 1.5f, 0x7fe7c76c)), g.texts());
        launcher.run("/sphud");
        g = new GuiGraphicsExtractor(960, 540);
        clock.render(g, CLOCK);
        // Nothing is drawn while /sphud is open.
        assertEquals(List.of(), g.texts());
        launcher.run("key 256");
    }

    @Test
    void noUsableFileDrawsAtTheModulePlaceAndHiddenDrawsNothing() throws Exception {
        var atModulePlace = List.of(new Text("12:00", 871, 13, 1, 0xffe7c76c));
        // No file at all, a scale of 0, and a hidden layout.
        String[] files = {null, LAYOUT.formatted(true, 0), LAYOUT.formatted(false, 100)};
        // The first two count as unusable and draw at the module place, unscaled and at full
        // opacity; the hidden one draws nothing.
        List<?>[] drawn = {atModulePlace, atModulePlace, List.of()};
        for (int i = 0; i < files.length; i++) {
            Path file = game.resolve("clock" + i + ".json");
            if (files[i] != null) Files.writeString(file, files[i]);
            var g = new GuiGraphicsExtractor(960, 540);
            // With w = 960, w − 96 = 864 gives the same module place the clock uses.
            new PersonalHudElement("test:clock", "Test", "Clock", file, (w, h) -> new HudElement.Bounds(w - 96, 8, 88, 34), g2 -> {}).render(g, CLOCK);
            assertEquals(drawn[i], g.texts(), files[i]);
        }
    }

    @Test
    void opacityArithmeticNestingRestoreAndItemTint() {
        // Only the alpha byte is scaled: 0x80 at 50% is 0x40, and the colour bits stay.
        assertEquals(0x40123456, HudOpacity.color(0x80123456, 50));
        // Nested calls multiply, so 50% of 50% is 25.
        HudOpacity.with(50, () -> HudOpacity.with(50, () -> assertEquals(25, HudOpacity.CURRENT.get())));
        // The inner -5 ends at 0 even inside 150.
        HudOpacity.with(150, () -> HudOpacity.with(-5, () -> assertEquals(0, HudOpacity.CURRENT.get())));
        assertThrows(IllegalStateException.class, () -> HudOpacity.with(50, () -> { throw new IllegalStateException(); }));
        // After the exception passes through, CURRENT is back at 100.
        assertEquals(100, HudOpacity.CURRENT.get());
        // As the oversized-item mixin fades an item's blit (not woven here).
        var blit = new BlitRenderState(1, 2, 3, 4, 0xff804020);
        // At 100 the same blit object is returned.
        assertSame(blit, HudOpacity.tint(blit, 100));
        // 0xff, 0x80, 0x40 and 0x20 halve to 0x7f, 0x40, 0x20 and 0x10.
        assertEquals(new BlitRenderState(1, 2, 3, 4, 0x7f402010), HudOpacity.tint(blit, 50)); // every channel scaled
    }
}
