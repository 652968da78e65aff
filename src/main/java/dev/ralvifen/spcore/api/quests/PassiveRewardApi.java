/*
 * Delegates talent-point rewards to at most one provider. snapshot captures the player's state,
 * grant applies points under a receipt and tree name, and restore hands an earlier snapshot back
 * to the same provider. Receipt, tree and amount are not checked here.
 */
package dev.ralvifen.spcore.api.quests;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;

/// Talent-point reward contract. Receipts and snapshots are opaque.
public final class PassiveRewardApi {
	public interface Provider {
		Object snapshot(ServerPlayer player);

		void grant(ServerPlayer player, String receipt, String tree, int amount) throws Exception;

		void restore(ServerPlayer player, Object before) throws Exception;
	}

	private static Provider provider;

	public static void register(Provider next) {
		if (provider != null) {
			throw new IllegalStateException("Passive reward provider already registered");
		}
		provider = Objects.requireNonNull(next);
	}

	/**
	 * snapshot and restore assume a provider is registered, so callers check this first.
	 */
	public static boolean available() {
		return provider != null;
	}

	public static Object snapshot(ServerPlayer p) {
		return provider.snapshot(p);
	}

	public static void grant(ServerPlayer p, String receipt, String tree, int amount) throws Exception {
		if (provider == null) {
			throw new IllegalStateException("Passive rewards unavailable");
		}
		provider.grant(p, receipt, tree, amount);
	}

	public static void restore(ServerPlayer p, Object before) throws Exception {
		provider.restore(p, before);
	}

	private PassiveRewardApi() {
	}
}
