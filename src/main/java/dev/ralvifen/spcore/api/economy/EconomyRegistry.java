/*
 * Holds at most one economy provider, set only once. register is synchronized, while readers use
 * the volatile field without locking.
 */
package dev.ralvifen.spcore.api.economy;

import java.util.Objects;
import java.util.Optional;

public final class EconomyRegistry {
	public record Provider(String modId, EconomyService service) {
	}

	private volatile Provider provider;

	EconomyRegistry() {
	}

	public synchronized void register(String modId, EconomyService service) {
		Objects.requireNonNull(modId, "modId");
		Objects.requireNonNull(service, "service");
		if (!modId.matches("[a-z][a-z0-9_]{1,63}"))
			throw new IllegalArgumentException("Invalid provider mod ID: " + modId);
		if (provider != null)
			throw new IllegalStateException("Economy provider already registered: " + provider.modId());
		provider = new Provider(modId, service);
	}

	public Optional<Provider> provider() {
		return Optional.ofNullable(provider);
	}

	public EconomyService require() {
		// Reading the volatile field once into a local keeps the null check and the returned
		// service on the same value.
		var current = provider;
		if (current == null)
			throw new EconomyUnavailableException();
		return current.service();
	}
}
