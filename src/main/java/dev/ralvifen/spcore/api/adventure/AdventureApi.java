/*
 * Static hooks that other code registers to limit players: restriction guards, placement guards
 * and a single dungeon opener. restricted reports whether any guard claims the player and must run
 * on the server thread. requireFree turns that result into an exception, and openDungeon checks
 * the ID and the player's freedom before handing off to the registered handler.
 */
package dev.ralvifen.spcore.api.adventure;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class AdventureApi {
	private static final List<Predicate<ServerPlayer>> GUARDS = new ArrayList<>();
	private static Open dungeons;

	public static void register(Predicate<ServerPlayer> guard) {
		GUARDS.add(Objects.requireNonNull(guard));
	}

	public static boolean restricted(ServerPlayer p) {
		if (!p.level().getServer().isSameThread())
			throw new IllegalStateException("Server thread required");
		// With no guards, anyMatch is false, so no player is restricted.
		return GUARDS.stream().anyMatch(g -> g.test(p));
	}

	public static void requireFree(ServerPlayer p) {
		if (restricted(p))
			throw new IllegalArgumentException("Return from your expedition or Builder first (/dngexit).");
	}

	public static synchronized void registerDungeons(Open handler) {
		Objects.requireNonNull(handler);
		if (dungeons != null)
			throw new IllegalStateException("Dungeon handler already registered");
		dungeons = handler;
	}

	public static void openDungeon(ServerPlayer p, String id) throws Exception {
		// Unlike provider IDs, a single letter is allowed here, because the pattern is one
		// lowercase letter followed by up to 63 more characters.
		if (!id.matches("[a-z][a-z0-9_]{0,63}"))
			throw new IllegalArgumentException("Invalid dungeon ID");
		requireFree(p);
		if (dungeons == null)
			throw new IllegalArgumentException("Dungeons unavailable");
		dungeons.open(p, id);
	}

	private AdventureApi() {
	}

	@FunctionalInterface
	public interface Open {
		void open(ServerPlayer player, String id) throws Exception;
	}

	private static final List<BiPredicate<ServerPlayer, BlockPos>> PLACEMENT = new ArrayList<>();

	public static void registerPlacement(BiPredicate<ServerPlayer, BlockPos> guard) {
		PLACEMENT.add(Objects.requireNonNull(guard));
	}

	public static boolean mayPlace(ServerPlayer p, BlockPos pos) {
		// With no placement guards, allMatch is true, so placement is allowed; any single guard
		// returning false blocks it.
		return PLACEMENT.stream().allMatch(g -> g.test(p, pos));
	}

}
