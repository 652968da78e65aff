/*
 * Lets one provider assign levels to living entities; without a provider every mob is level 1, and
 * provider results below 1 are raised to 1.
 */
package dev.ralvifen.spcore.api.economy;

import java.util.Objects;
import java.util.function.ToIntFunction;

import net.minecraft.world.entity.LivingEntity;

public final class MobLevelApi {
	private static ToIntFunction<LivingEntity> provider;

	public static synchronized void register(ToIntFunction<LivingEntity> value) {
		Objects.requireNonNull(value);
		if (provider != null)
			throw new IllegalStateException("Mob level provider already registered");
		provider = value;
	}

	public static int level(LivingEntity entity) {
		return provider == null ? 1 : Math.max(1, provider.applyAsInt(entity));
	}

	private MobLevelApi() {
	}

	public interface Boss {
	}

	public interface SpeciesRange {
		int minimumLevel();

		int maximumLevel();
	}

}
