/*
 * Opens a shop by id through one registered handler, on the server thread only.
 */
package dev.ralvifen.spcore.api.shop;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;

/// Shared shop entry point owned by SP Core.
public final class ShopApi {
	@FunctionalInterface
	public interface Handler {
		boolean open(ServerPlayer player, String id);
	}

	private static Handler handler;

	public static synchronized void register(Handler next) {
		if (handler != null) {
			throw new IllegalStateException("Shop provider already registered");
		}
		handler = Objects.requireNonNull(next);
	}

	public static boolean open(ServerPlayer p, String id) {
		if (!p.level().getServer().isSameThread()) {
			throw new IllegalStateException("Server thread required");
		}
		// Returns false without calling the handler when none is registered or the id is null. It
		// also returns false unless the id is 1 to 32 characters: a lowercase letter followed by
		// lowercase letters, digits, underscores or hyphens.
		return handler != null && id != null && id.matches("[a-z][a-z0-9_-]{0,31}") && handler.open(p, id);
	}

	private ShopApi() {
	}
}
