/*
 * Looks up a player's party through a single provider that can be registered only once; until then
 * every lookup is empty. Lookups must run on the server thread, and each Party holds an immutable
 * copy of its members.
 */
package dev.ralvifen.spcore.api.teams;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Read-only Party Core bridge used by other modules without storing team state. */
public final class PartyMembershipApi {
	public record Party(UUID id, Set<UUID> members) {
		public Party {
			Objects.requireNonNull(id);
			// Copying keeps later changes to the provider's own set out of the record.
			members = Set.copyOf(members);
		}
	}
	@FunctionalInterface public interface Provider { Optional<Party> party(MinecraftServer server, UUID player); }

	private static Provider provider = (server, player) -> Optional.empty();
	private static boolean registered;

	public static synchronized void register(Provider next) {
		// A second registration throws instead of replacing the first provider.
		if (registered) throw new IllegalStateException("Party provider already registered");
		provider = Objects.requireNonNull(next);
		registered = true;
	}
	public static Optional<Party> party(MinecraftServer server, UUID player) {
		if (!server.isSameThread()) throw new IllegalStateException("Server thread required");
		return provider.party(server, player);
	}
	private PartyMembershipApi() {}
}
