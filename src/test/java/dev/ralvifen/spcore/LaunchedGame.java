package dev.ralvifen.spcore;

import host.Launcher;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A game started once per test class through the launcher: an operator whose client has SP Core, and no screen open before each test. */
public abstract class LaunchedGame {
    @TempDir protected static Path game;
    protected static Launcher launcher;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("host.gameDir", game.toString());
        launcher = new Launcher(true, true);
    }

    @BeforeEach
    void noScreen() { launcher.client.gui.setScreen(null); }

    /** Plays the lines as the player and returns what the last one shows. */
    protected static String play(String... lines) throws Exception {
        String shown = "";
        for (String line : lines) shown = launcher.run(line);
        return shown;
    }
}
