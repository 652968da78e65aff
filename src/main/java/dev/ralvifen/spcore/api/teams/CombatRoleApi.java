/*
 * Maps a server player to a role label through one replaceable function; role uses whichever
 * function was registered last, otherwise a fixed default.
 */
package dev.ralvifen.spcore.api.teams;

import java.util.Objects;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;

/** Pluggable provider of a player's combat role label. */
public final class CombatRoleApi {
	private static Function<ServerPlayer, String> provider = p -> "Adventurer";
	public static void register(Function<ServerPlayer, String> next) { provider = Objects.requireNonNull(next); }
	public static String role(ServerPlayer player) { return provider.apply(player); }
	private CombatRoleApi() {}
}
