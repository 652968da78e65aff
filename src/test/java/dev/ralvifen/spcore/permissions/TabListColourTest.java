/*
 * Checks that decorateTab gives null while no colour provider is registered. Once a provider is
 * registered, it recolours whatever tab name it is handed and keeps the team prefix or the (AFK)
 * suffix in the text.
 */
package dev.ralvifen.spcore.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.ralvifen.spcore.api.players.NameColorApi;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TabListColourTest {
    @Test
    void theTabNameTakesTheNameColourOverTheTeamName(@TempDir Path game) {
        var player = new ServerPlayer(new MinecraftServer(game).overworld(), UUID.randomUUID(), "Alex", 0);
        player.setTeam(new PlayerTeam("red", "[Red] "));
        assertNull(RolePermissions.decorateTab(player, player.getTabListDisplayName()));

        // The provider's 0x12FF5555 keeps only its low 24 bits, 0xFF5555, in both decorated names.
        NameColorApi.register(p -> 0x12FF5555);
        assertEquals(new Component("[Red] Alex", 0xFF5555), RolePermissions.decorateTab(player, player.getTabListDisplayName()));
        assertEquals(new Component("Alex (AFK)", 0xFF5555), RolePermissions.decorateTab(player, Component.literal("Alex (AFK)")));
    }
}
