/*
 * Process-wide map from mod ID to AdminProvider; registration and reads both synchronize on the
 * class.
 */
package dev.ralvifen.spcore.api.admin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class AdminRegistry {
	private static final Map<String, AdminProvider> PROVIDERS = new LinkedHashMap<>();

	private AdminRegistry() {
	}

	public static synchronized void register(String modId, AdminProvider provider) {
		Objects.requireNonNull(provider);
		// An ID is a lowercase letter followed by 1 to 63 lowercase letters, digits or
		// underscores, so "a" is rejected and "ab" passes.
		if (modId == null || !modId.matches("[a-z][a-z0-9_]{1,63}"))
			throw new IllegalArgumentException("Invalid mod ID");
		if (PROVIDERS.putIfAbsent(modId, provider) != null)
			throw new IllegalStateException("Admin provider already registered: " + modId);
	}

	/**
	 * Returns a copy in registration order, so later registrations never appear in a map already
	 * handed out.
	 */
	public static synchronized Map<String, AdminProvider> providers() {
		return Collections.unmodifiableMap(new LinkedHashMap<>(PROVIDERS));
	}
}
