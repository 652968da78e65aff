/*
 * Keeps at most one count provider for each of the categories "quests" and "pets". On the server
 * thread, it returns a checked, immutable copy of that provider's UUID-to-count map.
 */
package dev.ralvifen.spcore.api.rankings;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.server.MinecraftServer;

/// Aggregate competitive-activity contract using UUID/count pairs only.
public final class RankingApi {
	private static final Map<String, Function<MinecraftServer, Map<UUID, Long>>> PROVIDERS = new HashMap<>();

	public static void register(String category, Function<MinecraftServer, Map<UUID, Long>> provider) {
		if (!Set.of("quests", "pets").contains(category)
				|| PROVIDERS.putIfAbsent(category, Objects.requireNonNull(provider)) != null) {
			throw new IllegalArgumentException("Invalid or duplicate ranking provider");
		}
	}

	public static Map<UUID, Long> counts(String category, MinecraftServer server) {
		if (!server.isSameThread()) {
			throw new IllegalStateException("Server thread required");
		}
		Function<MinecraftServer, Map<UUID, Long>> provider = PROVIDERS.get(category);
		if (provider == null) {
			// An unregistered category gives an empty map, not an error.
			return Map.of();
		}
		// Null keys, null counts and negative counts all throw instead of being returned.
		Map<UUID, Long> values = provider.apply(server);
		if (values.entrySet().stream().anyMatch(e -> e.getKey() == null || e.getValue() == null || e.getValue() < 0)) {
			throw new IllegalStateException("Invalid ranking count");
		}
		return Map.copyOf(values);
	}

	private RankingApi() {
	}
}
