/*
 * Checks the team APIs. There is a single party provider whose party members are copied, and a
 * support listener that only sees positive finite heal amounts. The combat role comes from the
 * last registration, with "Adventurer" before any, and loot listeners get a copy of the member
 * set. Calls that involve the never-started server or its player throw IllegalStateException.
 */
package dev.ralvifen.spcore.api.teams;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class TeamsTest {
    final MinecraftServer server = new MinecraftServer(null), idle = new MinecraftServer(null);
    final UUID a = UUID.randomUUID(), b = UUID.randomUUID();
    /**
     * healer lives in the started server's overworld and serves as both healer and target below.
     */
    final ServerPlayer healer = new ServerPlayer(server.overworld(), a, "Healer", 0);

    @Test
    void partiesFromOneProviderOnServerThread() {
        server.start();
        assertEquals(Optional.empty(), PartyMembershipApi.party(server, a));
        var members = new HashSet<>(Set.of(a));
        PartyMembershipApi.Provider provider = (s, p) -> Optional.of(new PartyMembershipApi.Party(b, members));
        PartyMembershipApi.register(provider);
        // A second register call throws even with the same provider, so only one provider is held.
        assertThrows(IllegalStateException.class, () -> PartyMembershipApi.register(provider));
        var party = PartyMembershipApi.party(server, a).orElseThrow();
        members.add(b);
        // The party was fetched before b was added and still lists only a, so its members are
        // copied out of the provider's mutable set.
        assertEquals(Set.of(a), party.members());
        assertThrows(IllegalStateException.class, () -> PartyMembershipApi.party(idle, a));
    }

    @Test
    void supportPassesPositiveFiniteHealing() {
        server.start();
        var healed = new ArrayList<Float>();
        PartySupportApi.register((h, t, amount) -> healed.add(amount));
        // Of 4, 0 and positive infinity only 4 reaches the listener; zero and non-finite amounts
        // are dropped without an exception.
        for (float amount : new float[] {4F, 0F, Float.POSITIVE_INFINITY})
            PartySupportApi.healed(healer, healer, amount);
        assertEquals(List.of(4F), healed);
        var elsewhere = new ServerPlayer(idle.overworld(), b, "Bo", 0);
        assertThrows(IllegalStateException.class, () -> PartySupportApi.healed(elsewhere, healer, 1F));
    }

    @Test
    void lastRoleWinsAndKillsCopyMembers() {
        assertEquals("Adventurer", CombatRoleApi.role(healer));
        CombatRoleApi.register(p -> "Tank");
        // Registering a role provider again replaces the earlier one rather than being refused.
        CombatRoleApi.register(p -> "Healer");
        assertEquals("Healer", CombatRoleApi.role(healer));
        var members = new HashSet<>(Set.of(a));
        var kills = new ArrayList<Set<UUID>>();
        PartyLootApi.register((victim, party, seen) -> kills.add(seen));
        PartyLootApi.killed(new LivingEntity(), b, members);
        members.add(b);
        // members gained b after the kill, yet the listener's set is still {a}, so killed hands
        // listeners a copy.
        assertEquals(List.of(Set.of(a)), kills);
    }
}
