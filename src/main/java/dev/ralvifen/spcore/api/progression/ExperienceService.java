package dev.ralvifen.spcore.api.progression;

import net.minecraft.server.level.ServerPlayer;

/// Optional XP ledger. Only one implementation can be registered with [ExperienceApi].
public interface ExperienceService {
	long total(ServerPlayer player);

	/**
	 * When reached through ExperienceApi, amount is already within 1..1,000,000.
	 */
	boolean canGrant(ServerPlayer player, int amount);

	/// Returns a snapshot owned by the provider.
	Object snapshot(ServerPlayer player);

	void grant(ServerPlayer player, int amount) throws Exception;

	void restore(ServerPlayer player, Object snapshot) throws Exception;
}
