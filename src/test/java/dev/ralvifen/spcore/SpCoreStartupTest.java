/*
 * Checks a first start against a fresh temp game folder. Initializing SP Core and starting a
 * server writes default permissions and balance settings. Then two invalid edits, an unknown
 * schema and an out-of-range xpRate, must each make the next start throw and leave that file
 * byte-for-byte unchanged.
 */
package dev.ralvifen.spcore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpCoreStartupTest {
    @TempDir static Path game;

    @Test
    void firstStartWritesDefaultsAndInvalidSettingsStopTheStartUntouched() throws Exception {
        System.setProperty("host.gameDir", game.toString());
        new SpCore().onInitialize();
        new MinecraftServer(game).start();
        Path permissions = game.resolve("config/sp-core/permissions.json"), balance = game.resolve("config/server-balance/settings.json");
        assertTrue(Files.readString(permissions).contains("\"schema\": 1"));
        assertTrue(Files.readString(balance).contains("\"radialZones\""));

        // The defaults are kept so permissions can be restored before the balance check. Otherwise
        // that start would fail on the schema error instead of on xpRate.
        String defaults = Files.readString(permissions);
        Files.writeString(permissions, "{\"schema\": 2, \"playerNodes\": {}}");
        assertStartRefusedKeeping(permissions);
        Files.writeString(permissions, defaults);
        // If the exact text "xpRate": 1.0 were absent, replace would change nothing and the
        // refused-start assertion would fail.
        Files.writeString(balance, Files.readString(balance).replace("\"xpRate\": 1.0", "\"xpRate\": 101.0"));
        assertStartRefusedKeeping(balance);
    }

    /**
     * Compares raw bytes, so even a rewrite with the same meaning but different formatting fails
     * the check.
     */
    private static void assertStartRefusedKeeping(Path file) throws Exception {
        byte[] before = Files.readAllBytes(file);
        assertThrows(IllegalStateException.class, () -> new MinecraftServer(game).start());
        assertArrayEquals(before, Files.readAllBytes(file));
    }
}
