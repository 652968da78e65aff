/*
 * Static entry point to the single registered EconomyService. Every call first checks that server
 * and player are non-null and that it runs on the server thread, then fetches the service from the
 * registry. The registry throws EconomyUnavailableException when no provider is registered.
 */
package dev.ralvifen.spcore.api.economy;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class EconomyApi {
	public static final long MAX_BALANCE = EconomyService.MAX_BALANCE;
	/**
	 * EconomyRegistry's constructor is package-private, so code outside this package reaches the
	 * registry only through these methods.
	 */
	private static final EconomyRegistry REGISTRY = new EconomyRegistry();

	private EconomyApi() {
	}

	public static void register(String modId, EconomyService service) {
		REGISTRY.register(modId, service);
	}

	public static Optional<EconomyRegistry.Provider> provider() {
		return REGISTRY.provider();
	}

	private static EconomyService service(MinecraftServer server, UUID player) {
		Objects.requireNonNull(server, "server");
		Objects.requireNonNull(player, "player");
		if (!server.isSameThread())
			throw new IllegalStateException("Use SP economy on the server thread");
		return REGISTRY.require();
	}

	public static long balance(MinecraftServer server, UUID player) {
		return service(server, player).balance(server, player);
	}

	public static boolean deposit(MinecraftServer server, UUID player, long amount) throws Exception {
		return service(server, player).deposit(server, player, amount);
	}

	public static boolean withdraw(MinecraftServer server, UUID player, long amount) throws Exception {
		return service(server, player).withdraw(server, player, amount);
	}

	public static boolean change(MinecraftServer server, UUID player, long delta, boolean notify,
			EconomyService.Effect effect, EconomyService.Effect rollback) throws Exception {
		// Effect and rollback are checked before the service lookup, so a null one fails with
		// NullPointerException even when no provider exists.
		Objects.requireNonNull(effect, "effect");
		Objects.requireNonNull(rollback, "rollback");
		return service(server, player).change(server, player, delta, notify, effect, rollback);
	}
}
