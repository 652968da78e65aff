/*
 * Resolves a player-name color through one replaceable provider. Results are masked to 24-bit RGB,
 * and negative values or a provider exception become -1. Registration is allowed once.
 */
package dev.ralvifen.spcore.api.players;

import java.util.Objects;
import java.util.function.ToIntFunction;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.LoggerFactory;

/// Read-only, fail-open player-name color contract; absent or failing providers keep vanilla color.
public final class NameColorApi {
	/**
	 * This default returns -1, so color() yields -1 until a provider registers.
	 */
	private static volatile ToIntFunction<ServerPlayer> provider = player -> -1;
	private static boolean registered;
	private static volatile boolean reported;

	public static synchronized void register(ToIntFunction<ServerPlayer> value) {
		Objects.requireNonNull(value);
		if (registered) {
			throw new IllegalStateException("Name color provider already registered");
		}
		provider = value;
		registered = true;
	}

	public static int color(ServerPlayer p) {
		try {
			int color = provider.applyAsInt(p);
			// A negative result means no color. Otherwise only the low 24 bits are kept, so
			// 0x7F00FF00 becomes 0x00FF00.
			return color < 0 ? -1 : color & 0xFFFFFF;
		} catch (RuntimeException error) {
			// Only the first failure is logged. Later failures still return -1 without logging.
			if (!reported) {
				reported = true;
				LoggerFactory.getLogger("SP Core").error("Name color provider failed; using vanilla names", error);
			}
			return -1;
		}
	}

	private NameColorApi() {
	}
}
