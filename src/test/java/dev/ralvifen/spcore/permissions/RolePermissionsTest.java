/*
 * Exercises RolePermissions against a stub server with an ordinary player at permission level 0
 * and an operator at level 2. The tests cover loading a permissions file over built-in defaults,
 * recognising admin nodes, gating console sources, and tinting names from a registered colour
 * provider. The tests share the static players and the NameColorApi registration.
 * fileOverridesDefaultsButNotAdminNodes sets the game directory property before it loads.
 */
package dev.ralvifen.spcore.permissions;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralvifen.spcore.api.players.NameColorApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RolePermissionsTest {
    @TempDir static Path game;
    static final MinecraftServer SERVER = new MinecraftServer(null);
    static final ServerPlayer PLAYER = new ServerPlayer(SERVER.overworld(), UUID.randomUUID(), "Alex", 0),
            OP = new ServerPlayer(SERVER.overworld(), UUID.randomUUID(), "Op", 2);

    @Test
    void fileOverridesDefaultsButNotAdminNodes() throws Exception {
        System.setProperty("host.gameDir", game.toString());
        Path file = game.resolve("config/sp-core/permissions.json");
        Files.createDirectories(file.getParent());
        // The file turns one default off, grants a node that has no default, and tries to grant an
        // admin node to players. Only the first two are expected to take effect.
        Files.writeString(file, """
                {"schema": 1, "playerNodes": {"sp.quests.play": false, "sp.fly": true, "sp.shop.edit": true}}""");
        RolePermissions.load();
        assertFalse(RolePermissions.has(PLAYER, "sp.quests.play"));
        assertTrue(RolePermissions.has(PLAYER, "sp.fly"));
        assertTrue(RolePermissions.has(PLAYER, "sp.shop.use"));
        // Granting sp.fly does not extend to sp.fly.fast, so nodes match exactly rather than as
        // prefixes.
        assertFalse(RolePermissions.has(PLAYER, "sp.fly.fast"));
        assertFalse(RolePermissions.has(PLAYER, "sp.shop.edit"));
        assertTrue(RolePermissions.has(OP, "sp.shop.edit"));
        // A node with an uppercase letter makes load fail. The earlier table stays in force
        // afterwards, since sp.quests.play is still denied.
        Files.writeString(file, """
                {"schema": 1, "playerNodes": {"sp.Fly": true}}""");
        assertThrows(IllegalArgumentException.class, RolePermissions::load);
        assertFalse(RolePermissions.has(PLAYER, "sp.quests.play"));
    }

    @Test
    void adminNodesBySuffixSettingsAndRpgXp() {
        // Admin status comes from a .view suffix, a settings segment, or sp.rpg.xp exactly. The
        // next loop shows that a node extending past xp and the suffix viewer do not count.
        for (String node : new String[] {"sp.auction.view", "sp.quests.settings.x", "sp.rpg.xp"})
            assertTrue(RolePermissions.adminNode(node), node);
        for (String node : new String[] {"sp.rpg.xp.bonus", "sp.auction.viewer"})
            assertFalse(RolePermissions.adminNode(node), node);
    }

    @Test
    void consoleNeedsGamemasterAndHasNoRole() {
        // A source with no player whose permission check always passes is let through by
        // consoleOrRole. Yet has() still gives false for it, because it holds no role. A player
        // source is refused by consoleOrRole even for a view node.
        var console = new CommandSourceStack(null, permission -> true);
        assertTrue(RolePermissions.consoleOrRole(console, "sp.shop.view"));
        assertFalse(RolePermissions.consoleOrRole(new CommandSourceStack(null, permission -> false), "sp.shop.use"));
        assertFalse(RolePermissions.has(console, "sp.shop.use"));
        assertFalse(RolePermissions.consoleOrRole(PLAYER.createCommandSourceStack(), "sp.shop.view"));
    }

    @Test
    void decorateUsesTheProviderColour() {
        var name = Component.literal("Alex");
        assertSame(name, RolePermissions.decorate(PLAYER, name));
        // The provider gives -5 for everyone but OP, and that leaves the name untouched. OP's
        // 0x01112233 keeps only its low 24 bits, 0x112233, in the decorated name.
        NameColorApi.register(p -> p == OP ? 0x01112233 : -5);
        assertEquals(new Component("Alex", 0x112233), RolePermissions.decorate(OP, name));
        assertSame(name, RolePermissions.decorate(PLAYER, name));
        assertNull(RolePermissions.decorate(OP, null));
    }
}
