/*
 * Balance-store contract where deposit and withdraw both delegate to change with effect and
 * rollback callbacks that do nothing.
 */
package dev.ralvifen.spcore.api.economy;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public interface EconomyService {
	long MAX_BALANCE = 1_000_000_000_000L;

	long balance(MinecraftServer server, UUID player);

	default boolean deposit(MinecraftServer server, UUID player, long amount) throws Exception {
		if (amount < 0)
			throw new IllegalArgumentException("Negative amount");
		// Deposits pass notify as true and withdrawals pass false; withdrawing 50 becomes a change
		// with delta -50.
		return change(server, player, amount, true, () -> {
		}, () -> {
		});
	}

	default boolean withdraw(MinecraftServer server, UUID player, long amount) throws Exception {
		if (amount < 0)
			throw new IllegalArgumentException("Negative amount");
		return change(server, player, -amount, false, () -> {
		}, () -> {
		});
	}

	boolean change(MinecraftServer server, UUID player, long delta, boolean notify,
			Effect effect, Effect rollback) throws Exception;

	@FunctionalInterface
	interface Effect {
		void run() throws Exception;
	}
}
