/*
 * Checks ExperienceApi with one registered ledger that caps the total at 100. Amounts must be
 * positive and within the API's own bound, a grant is refused when the ledger's canGrant says no,
 * and players of an unstarted server are rejected. The ledger keeps its total in a one-element
 * array so the anonymous class can change it.
 */
package dev.ralvifen.spcore.api.progression;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ExperienceApiTest {
    @Test
    void xpThroughOneProviderInRange() throws Exception {
        var server = new MinecraftServer(null);
        server.start();
        var player = new ServerPlayer(server.overworld(), UUID.randomUUID(), "Alex", 0);
        // Amount 0 is an argument error even before any provider exists.
        assertThrows(IllegalArgumentException.class, () -> ExperienceApi.canGrant(player, 0));
        assertThrows(IllegalStateException.class, () -> ExperienceApi.total(player));
        long[] xp = {0};
        ExperienceService ledger = new ExperienceService() {
            public long total(ServerPlayer p) { return xp[0]; }
            public boolean canGrant(ServerPlayer p, int amount) { return xp[0] + amount <= 100; }
            public Object snapshot(ServerPlayer p) { return null; }
            public void grant(ServerPlayer p, int amount) { xp[0] += amount; }
            public void restore(ServerPlayer p, Object snapshot) { }
        };
        assertThrows(IllegalArgumentException.class, () -> ExperienceApi.register("a", ledger));
        ExperienceApi.register("sp_rpg", ledger);
        assertThrows(IllegalStateException.class, () -> ExperienceApi.register("sp_other", ledger));
        ExperienceApi.grant(player, 60);
        // 60 + 60 = 120 exceeds the ledger's 100, so the second grant is refused and the total
        // stays 60.
        assertThrows(IllegalArgumentException.class, () -> ExperienceApi.grant(player, 60));
        // This throws instead of returning the ledger's false, so the API checks its own upper
        // bound first.
        assertThrows(IllegalArgumentException.class, () -> ExperienceApi.canGrant(player, 1_000_001));
        assertEquals(60, ExperienceApi.total(player));
        var elsewhere = new ServerPlayer(new MinecraftServer(null).overworld(), UUID.randomUUID(), "Bo", 0);
        // elsewhere belongs to a server that was never started.
        assertThrows(IllegalStateException.class, () -> ExperienceApi.grant(elsewhere, 1));
    }
}
