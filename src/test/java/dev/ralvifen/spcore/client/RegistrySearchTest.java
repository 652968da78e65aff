/*
 * Checks RegistrySearch.filter. The query is trimmed and matched without regard to case, and
 * entries that don't match are dropped. Entries whose name or id path starts with the query come
 * before those that only contain it, and each group is in id order.
 */
package dev.ralvifen.spcore.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralvifen.spcore.client.RegistrySearch.Entry;

import java.util.List;

import org.junit.jupiter.api.Test;

class RegistrySearchTest {
    private static List<String> ids(List<Entry> entries, String query) {
        return RegistrySearch.filter(entries, query).stream().map(Entry::id).toList();
    }

    @Test
    void prefixMatchesFirstThenIdOrder() {
        var entries = List.of(new Entry("minecraft:iron_sword", "Iron Sword"), new Entry("sp:sword_case", "Case"),
                new Entry("sp:blade", "Sword of dawn"), new Entry("sword", "Plain"), new Entry("sp:stone", "Stone"),
                new Entry("sp:a_long_sword", "Long"));
        assertEquals(List.of("minecraft:oak_log"), ids(RegistrySearch.entries("item"), "  Oak LOG "));
        // sp:blade leads because its name starts with Sword, and the contains-only ids follow in
        // id order.
        assertEquals(List.of("sp:blade", "sp:sword_case", "sword", "minecraft:iron_sword", "sp:a_long_sword"), ids(entries, "Sword"));
        assertEquals(List.of("sp:a_long_sword"), ids(entries, "long sword"));
    }
}
