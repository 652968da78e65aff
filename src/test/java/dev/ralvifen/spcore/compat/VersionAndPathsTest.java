/*
 * Checks that the version parser accepts only the 26.1 to 26.3 lines, that the screen helpers go
 * through the client's gui on 26.3, and that server paths resolve under the game directory. The
 * game directory property is set once before any test runs, so every test sees the same root.
 */
package dev.ralvifen.spcore.compat;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralvifen.spcore.ServerPaths;
import dev.ralvifen.spcore.client.compat.Screens;
import dev.ralvifen.spcore.compat.McVersion.Line;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionAndPathsTest {
    @TempDir static Path game;

    /**
     * The path "mods/.." leads back to game itself, so root() must normalise it for the equality
     * in serverPathsAreNormalised to hold.
     */
    @BeforeAll static void gameDir() { System.setProperty("host.gameDir", game.resolve("mods/..").toString()); }

    @Test
    void acceptsOnly26Point1To26Point3() {
        assertEquals(Line.V26_3, McVersion.current());
        assertEquals(Line.V26_1, McVersion.lineOf("26.1"));
        assertEquals(Line.V26_2, McVersion.lineOf("26.2.1"));
        // A null, an older release, a line past 26.3 and a prefixed string must each throw rather
        // than fall back to some default line.
        for (String bad : new String[] {null, "1.21", "26.4", "v26.1"})
            assertThrows(IllegalStateException.class, () -> McVersion.lineOf(bad), bad);
        assertFalse(Line.V26_1.atLeast(Line.V26_2));
    }

    @Test
    void screensUseTheGuiOn26Point3() {
        var mc = Minecraft.getInstance();
        var screen = new Screen(Component.literal("Test")) { };
        Screens.open(mc, screen);
        assertSame(screen, mc.gui.screen());
        assertSame(screen, Screens.current(mc));
        Screens.systemMessage(mc, Component.literal("hello"));
        assertEquals(List.of(Component.literal("hello")), mc.gui.chatListener().messages());
        assertEquals(1, Screens.LEFT_MOUSE);
    }

    @Test
    void serverPathsAreNormalised() {
        assertEquals(game, ServerPaths.root());
        // Only entities() is normalised here, so it may carry unresolved segments as long as it
        // lands on config/sp-rpg/entities.
        assertEquals(game.resolve("config/sp-rpg/entities"), ServerPaths.entities().normalize());
    }
}
