/*
 * With a client that lacks SP Core, an operator running /spadmin gets only a chat message asking
 * them to install the matching client mod, and no screen opens.
 */
package dev.ralvifen.spcore.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Launcher;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminPanelWithoutSpCoreClientTest {
    @TempDir static Path game;

    @Test
    void anOperatorWithoutSpCoreOnTheClientGetsTheInstallMessage() throws Exception {
        System.setProperty("host.gameDir", game.toString());
        String shown = new Launcher(true, false).run("/spadmin");
        assertTrue(shown.contains("[chat] Install matching SP Core for Minecraft 26.3 on the client to use /spadmin.") && shown.contains("(no screen)"), shown);
    }
}
