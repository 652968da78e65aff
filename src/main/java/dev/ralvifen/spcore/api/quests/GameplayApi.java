/*
 * Broadcasts gameplay event ids to every registered listener, in registration order, on the server
 * thread. Dead, creative and spectator players are skipped.
 */
package dev.ralvifen.spcore.api.quests;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

/// Forwards gameplay event ids from living, non-creative, non-spectator players to registered listeners.
public final class GameplayApi {
	/**
	 * Listeners cannot be removed, and a listener added twice receives each event twice.
	 */
	private static final List<BiConsumer<ServerPlayer, String>> LISTENERS = new ArrayList<>();

	public static void register(BiConsumer<ServerPlayer, String> listener) {
		LISTENERS.add(Objects.requireNonNull(listener));
	}

	public static void emit(ServerPlayer p, String event) {
		// The thread check comes before the player filter, so an off-thread call throws even for a
		// player who would be skipped.
		if (!p.level().getServer().isSameThread()) {
			throw new IllegalStateException("Server thread required");
		}
		if (!p.isAlive() || p.isCreative() || p.isSpectator()) {
			return;
		}
		for (BiConsumer<ServerPlayer, String> listener : LISTENERS) {
			listener.accept(p, event);
		}
	}

	private GameplayApi() {
	}
}
