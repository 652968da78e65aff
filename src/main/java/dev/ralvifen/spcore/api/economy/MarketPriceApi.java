/*
 * Scales base prices by a single registered market multiplier; with no provider, the multiplier is
 * 1 and the revision is 0.
 */
package dev.ralvifen.spcore.api.economy;

import java.util.Objects;

import net.minecraft.server.MinecraftServer;

public final class MarketPriceApi {
	public interface Provider {
		double multiplier(MinecraftServer server);

		long revision(MinecraftServer server);
	}

	private static volatile Provider provider;

	public static synchronized void register(Provider p) {
		Objects.requireNonNull(p);
		if (provider != null)
			throw new IllegalStateException("Market provider already registered");
		provider = p;
	}

	public static double multiplier(MinecraftServer s) {
		var p = provider;
		if (p == null)
			return 1;
		var m = p.multiplier(s);
		// A NaN, infinite or negative multiplier falls back to 1, which leaves prices unchanged.
		return Double.isFinite(m) && m >= 0 ? m : 1;
	}

	public static long revision(MinecraftServer s) {
		var p = provider;
		return p == null ? 0 : p.revision(s);
	}

	public static long price(MinecraftServer s, long base, double elasticity) {
		// A zero or negative base is returned as is; other results are clamped between 1 and
		// 1,000,000,000.
		if (base <= 0)
			return base;
		// Elasticity sets how far the multiplier moves the price: base 100 with multiplier 1.2 and
		// elasticity 0.5 gives 100 * 1.1, which is 110.
		var adjusted = base * (1 + (multiplier(s) - 1) * (Double.isFinite(elasticity) ? elasticity : 0));
		if (!Double.isFinite(adjusted))
			adjusted = base;
		// Rounding up ignores binary noise: 100 * 1.1 is 110.00000000000001, which must stay 110.
		return Math.max(1, Math.min(1_000_000_000L, (long) Math.ceil(adjusted * (1 - 1e-12))));
	}

	private MarketPriceApi() {
	}
}
