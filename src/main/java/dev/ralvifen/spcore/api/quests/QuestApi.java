/*
 * Validates a quest link on the server thread and passes the parsed action and id to the single
 * registered handler, returning its message. Invalid links and a missing handler return fixed
 * messages instead of throwing.
 */
package dev.ralvifen.spcore.api.quests;

import java.util.Objects;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/// Routes quest links (`action/id`, or a bare `id` meaning details) to the registered handler.
public final class QuestApi {
	@FunctionalInterface
	public interface Handler {
		String action(ServerPlayer player, String action, String id) throws Exception;
	}

	private static Handler handler;

	public static synchronized void register(Handler next) {
		if (handler != null) {
			throw new IllegalStateException("Quest provider already registered");
		}
		handler = Objects.requireNonNull(next);
	}

	public static String interact(ServerPlayer p, String link) throws Exception {
		if (!p.level().getServer().isSameThread()) {
			throw new IllegalStateException("Server thread required");
		}
		if (handler == null) {
			return "Quest module unavailable.";
		}
		// The link is split at the first slash only. "claim/a/b" gives action "claim" and id
		// "a/b", which then fails the id pattern, while "q1" gives action "details" and id "q1".
		String[] parts = link.split("/", 2);
		String action = parts.length == 1 ? "details" : parts[0];
		String id = parts.length == 1 ? parts[0] : parts[1];
		if (!Set.of("details", "accept", "submit", "claim", "abandon").contains(action)
				|| !id.matches("[a-z][a-z0-9_]{0,63}")) {
			return "Invalid quest link.";
		}
		return handler.action(p, action, id);
	}
}
