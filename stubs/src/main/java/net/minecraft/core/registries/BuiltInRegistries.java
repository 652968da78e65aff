// Stands in for the host (Minecraft 26.3): a handful of items, blocks and entity types, each named from its id.
package net.minecraft.core.registries;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    /**
     * Far fewer ids are registered than in the game, so most real ids, and any mod's, are unknown
     * here.
     */
    public static final Registry<Item> ITEM = new Registry<>(Item::new, "air", "stone", "oak_log", "diamond", "iron_sword", "bread", "book", "clock", "barrier");
    public static final Registry<Block> BLOCK = new Registry<>(Block::new, "air", "stone", "oak_log", "dirt", "diamond_ore");
    public static final Registry<EntityType> ENTITY_TYPE = new Registry<>(EntityType::new, "pig", "zombie", "skeleton", "creeper");

    /** Unknown ids give the first entry, as the game's default entry. */
    public static final class Registry<T> {
        private final Map<Identifier, T> entries = new LinkedHashMap<>();
        private final T fallback;

        Registry(BiFunction<Identifier, Component, T> factory, String... paths) {
            // Names are literal text built from the id, so oak_log gives "Oak Log", while the game
            // uses translatable names.
            for (String path : paths) entries.put(Identifier.parse(path), factory.apply(Identifier.parse(path), Component.literal(
                    Arrays.stream(path.split("_")).map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining(" ")))));
            fallback = entries.values().iterator().next();
        }

        public Set<Identifier> keySet() { return Collections.unmodifiableSet(entries.keySet()); }

        public T getValue(Identifier id) { return entries.getOrDefault(id, fallback); }

        public boolean containsKey(Identifier id) { return entries.containsKey(id); }
    }

    private BuiltInRegistries() {}
}
