/*
 * Holds an encounter level per thread while a spawn callback runs, so code called inside it can
 * read level(); outside spawn, level() gives null.
 */
package dev.ralvifen.spcore.api.adventure;

import java.util.function.BooleanSupplier;

public final class EncounterContext {
	private static final ThreadLocal<Integer> LEVEL = new ThreadLocal<>();

	public static Integer level() {
		return LEVEL.get();
	}

	public static boolean spawn(int level, BooleanSupplier spawn) {
		if (level < 1 || level > 50)
			throw new IllegalArgumentException("Invalid encounter level");
		Integer before = LEVEL.get();
		LEVEL.set(level);
		try {
			return spawn.getAsBoolean();
		} finally {
			// Putting back the outer call's level lets nested spawn calls unwind correctly.
			if (before == null)
				LEVEL.remove();
			else
				LEVEL.set(before);
		}
	}

	private EncounterContext() {
	}
}
