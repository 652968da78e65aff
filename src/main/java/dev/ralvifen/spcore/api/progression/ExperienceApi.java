/*
 * Holds at most one XP service, tagged with the mod id that registered it. Each per-player call
 * goes through service(), which enforces the server thread and the presence of a provider. grant
 * checks canGrant first. snapshot and restore pass the provider's own objects back unchanged.
 */
package dev.ralvifen.spcore.api.progression;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

/// Singleton optional character-experience contract.
public final class ExperienceApi {
	public record Provider(String modId, ExperienceService service) {
	}

	private static volatile Provider provider;

	private ExperienceApi() {
	}

	public static synchronized void register(String modId, ExperienceService service) {
		// The id must start with a lowercase letter and be 2 to 64 characters long, so "a1" passes
		// and "a" fails.
		if (modId == null || !modId.matches("[a-z][a-z0-9_]{1,63}")) {
			throw new IllegalArgumentException("Invalid progression provider");
		}
		Objects.requireNonNull(service);
		if (provider != null) {
			throw new IllegalStateException("XP provider already registered");
		}
		provider = new Provider(modId, service);
	}

	public static Optional<Provider> provider() {
		return Optional.ofNullable(provider);
	}

	/**
	 * Every per-player method goes through here. It throws IllegalStateException when called off
	 * the server thread or when no provider is registered.
	 */
	private static ExperienceService service(ServerPlayer p) {
		Objects.requireNonNull(p);
		if (!p.level().getServer().isSameThread()) {
			throw new IllegalStateException("Use character XP on the server thread");
		}
		Provider value = provider;
		if (value == null) {
			throw new IllegalStateException("Character XP provider unavailable");
		}
		return value.service();
	}

	public static long total(ServerPlayer p) {
		return service(p).total(p);
	}

	public static Object snapshot(ServerPlayer p) {
		return service(p).snapshot(p);
	}

	public static boolean canGrant(ServerPlayer p, int amount) {
		// The range 1 to 1,000,000 is checked before the provider is consulted.
		if (amount < 1 || amount > 1_000_000) {
			throw new IllegalArgumentException("Invalid XP amount");
		}
		return service(p).canGrant(p, amount);
	}

	public static void grant(ServerPlayer p, int amount) throws Exception {
		// Amount validation happens inside canGrant. A false result becomes
		// IllegalArgumentException rather than a silent no-op.
		if (!canGrant(p, amount)) {
			throw new IllegalArgumentException("Character XP limit reached");
		}
		service(p).grant(p, amount);
	}

	public static void restore(ServerPlayer p, Object snapshot) throws Exception {
		service(p).restore(p, Objects.requireNonNull(snapshot));
	}
}
