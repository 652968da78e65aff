/*
 * Builds id and display-name lists from the game registries and the reward catalog, then filters
 * and ranks them against a typed query.
 */
package dev.ralvifen.spcore.client;

import dev.ralvifen.spcore.api.items.ItemRewardApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** Client registry search over entities, blocks, items and rewards. */
public final class RegistrySearch {
    public record Entry(String id, String name) {}

    private RegistrySearch() {}

    /**
     * "entity" and "block" read those registries; any other kind, including "reward", lists all
     * items, and "reward" then appends every catalog reward after them. Air is left out of blocks
     * and items.
     */
    public static List<Entry> entries(String kind) {
        ArrayList<Entry> result = new ArrayList<>();
        switch (kind) {
            case "entity" -> BuiltInRegistries.ENTITY_TYPE.keySet().forEach(id ->
                    result.add(new Entry(id.toString(),
                            BuiltInRegistries.ENTITY_TYPE.getValue(id).getDescription().getString())));
            case "block" -> BuiltInRegistries.BLOCK.keySet().forEach(id -> {
                if (!id.toString().equals("minecraft:air"))
                    result.add(new Entry(id.toString(),
                            BuiltInRegistries.BLOCK.getValue(id).getName().getString()));
            });
            default -> BuiltInRegistries.ITEM.keySet().forEach(id -> {
                if (!id.toString().equals("minecraft:air"))
                    result.add(new Entry(id.toString(), new ItemStack(BuiltInRegistries.ITEM.getValue(id))
                            .getHoverName().getString()));
            });
        }
        if (kind.equals("reward"))
            ItemRewardApi.catalog().forEach(d -> result.add(new Entry(d.id(), d.name())));
        return result;
    }

    /**
     * The query is stripped and lowercased; spaces become underscores for id matching only, so
     * "oak log" matches the id minecraft:oak_log while names are still matched with the space.
     */
    public static List<Entry> filter(List<Entry> entries, String query) {
        String key = query.strip().toLowerCase(Locale.ROOT);
        String pathKey = key.replace(' ', '_');
        // Prefix matches on the id path or the name sort ahead of other matches.
        return entries.stream().filter(entry -> entry.id().toLowerCase(Locale.ROOT).contains(pathKey)
                        || entry.name().toLowerCase(Locale.ROOT).contains(key))
                .sorted(Comparator.<Entry>comparingInt(entry -> {
                    // Text after the first colon; an id without a colon gives indexOf -1, so the
                    // whole id is used. For query "stone", minecraft:stone ranks 0 and
                    // minecraft:cobblestone ranks 1, and ties are then ordered by full id.
                    String path = entry.id().substring(entry.id().indexOf(':') + 1);
                    return path.startsWith(pathKey)
                            || entry.name().toLowerCase(Locale.ROOT).startsWith(key) ? 0 : 1;
                }).thenComparing(Entry::id)).toList();
    }
}
