/*
 * Forwards heal events to one replaceable handler, which does nothing until one is registered.
 */
package dev.ralvifen.spcore.api.teams;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;

/** Server-thread bridge for credited non-damage party support such as healing. */
public final class PartySupportApi {
	@FunctionalInterface
	public interface Handler { void healed(ServerPlayer healer, ServerPlayer target, float amount); }

	private static Handler handler = (healer, target, amount) -> { };

	public static void register(Handler next) { handler = Objects.requireNonNull(next); }
	public static void healed(ServerPlayer healer, ServerPlayer target, float amount) {
		if (!healer.level().getServer().isSameThread()) throw new IllegalStateException("Server thread required");
		// Zero, negative, NaN and infinite amounts are dropped, so the handler only sees positive
		// finite heals; the thread check still runs first and throws even for these.
		if (Float.isFinite(amount) && amount > 0F) handler.healed(healer, target, amount);
	}
	private PartySupportApi() {}
}
