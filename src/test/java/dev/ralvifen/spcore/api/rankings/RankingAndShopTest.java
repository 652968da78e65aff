/*
 * Checks RankingApi and ShopApi against one started server and one that is never started. Ranking
 * providers are registered once per category and their counts come back as a copy. ShopApi.open
 * reports false until a handler is registered, and after that it accepts only well-formed shop
 * ids.
 */
package dev.ralvifen.spcore.api.rankings;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralvifen.spcore.api.shop.ShopApi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class RankingAndShopTest {
    /**
     * idle is never started, and every call that reaches it is expected to throw
     * IllegalStateException.
     */
    final MinecraftServer server = new MinecraftServer(null), idle = new MinecraftServer(null);

    @Test
    void rankingCategoriesAndCountChecks() {
        server.start();
        UUID a = UUID.randomUUID();
        var counts = new HashMap<UUID, Long>(Map.of(a, 3L));
        assertEquals(Map.of(), RankingApi.counts("quests", server));
        RankingApi.register("quests", s -> counts);
        assertThrows(IllegalArgumentException.class, () -> RankingApi.register("quests", s -> Map.of()));
        // "kills" is refused with IllegalArgumentException even as a first registration, so not
        // every category name can be registered.
        assertThrows(IllegalArgumentException.class, () -> RankingApi.register("kills", s -> Map.of()));
        var shown = RankingApi.counts("quests", server);
        counts.put(a, -1L);
        // shown was taken before the provider's map changed and still holds 3, so counts returns a
        // copy rather than the provider's live map.
        assertEquals(Map.of(a, 3L), shown);
        // The provider now reports -1 for a, and the same query throws IllegalStateException, so a
        // negative count is refused.
        assertThrows(IllegalStateException.class, () -> RankingApi.counts("quests", server));
        assertThrows(IllegalStateException.class, () -> RankingApi.counts("pets", idle));
    }

    @Test
    void shopOpensWellFormedIds() {
        server.start();
        var player = new ServerPlayer(server.overworld(), UUID.randomUUID(), "Alex", 0);
        // Before any handler is registered, open returns false.
        assertFalse(ShopApi.open(player, "armor"));
        ShopApi.register((p, id) -> true);
        // Lowercase letters, digits, a hyphen and an underscore are all accepted.
        assertTrue(ShopApi.open(player, "armor-2_b"));
        // null, an uppercase letter and a 33-character id are each refused, while exactly 32
        // characters pass below.
        for (String bad : new String[] {null, "Armor", "a".repeat(33)})
            assertFalse(ShopApi.open(player, bad), bad);
        assertTrue(ShopApi.open(player, "a".repeat(32)));
        assertThrows(IllegalStateException.class, () -> ShopApi.open(new ServerPlayer(idle.overworld(), UUID.randomUUID(), "Bo", 0), "armor"));
    }
}
