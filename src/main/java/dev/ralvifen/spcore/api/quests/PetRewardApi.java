/*
 * Wraps an optional pet-reward provider, with valid() as the gate. valid() is false when no
 * provider is registered, so grant and fragment reject both unknown ids and a missing provider
 * with IllegalArgumentException. snapshot and restore throw IllegalStateException when no provider
 * is registered.
 */
package dev.ralvifen.spcore.api.quests;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/// Contract for optional SP Pets rewards.
public final class PetRewardApi {
	public interface Provider {
		boolean valid(String id);

		Object snapshot(ServerPlayer player);

		void grant(ServerPlayer player, String id) throws Exception;

		void restore(ServerPlayer player, Object before) throws Exception;

		ItemStack fragment(String id, int amount);
	}

	private static Provider provider;

	/**
	 * A second registration throws, and the first provider stays.
	 */
	public static void register(Provider p) {
		if (provider != null) {
			throw new IllegalStateException("Pet provider already registered");
		}
		provider = Objects.requireNonNull(p);
	}

	public static boolean valid(String id) {
		return provider != null && provider.valid(id);
	}

	public static Object snapshot(ServerPlayer p) {
		if (provider == null) {
			throw new IllegalStateException("SP Pets unavailable");
		}
		return provider.snapshot(p);
	}

	public static void grant(ServerPlayer p, String id) throws Exception {
		if (!valid(id)) {
			throw new IllegalArgumentException("Unknown pet reward");
		}
		provider.grant(p, id);
	}

	public static void restore(ServerPlayer p, Object before) throws Exception {
		if (provider == null) {
			throw new IllegalStateException("SP Pets unavailable");
		}
		provider.restore(p, before);
	}

	public static ItemStack fragment(String id, int amount) {
		// The amount is limited to 1 through 64, so 64 passes and 0 or 65 throws. The same message
		// also covers an invalid id or a missing provider.
		if (!valid(id) || amount < 1 || amount > 64) {
			throw new IllegalArgumentException("SP Pets and a valid fragment quantity are required");
		}
		return provider.fragment(id, amount);
	}

	private PetRewardApi() {
	}
}
