package dev.ralvifen.spcore.api.items;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/// Contract for random equipment rewards.
public final class ItemRewardApi {
	private static volatile Provider provider;

	public record Descriptor(String id, String name, String icon, int color) {
	}

	/// Supplies the reward catalog and generates reward items.
	public interface Provider {
		List<Descriptor> catalog();

		/// Caller must already have matched `id` against [#catalog]. Must return exactly one item.
		ItemStack generate(String id, ServerPlayer recipient, long seed);

		List<String> matches(ItemStack item);
	}

	private ItemRewardApi() {
	}

	public static synchronized void register(Provider value) {
		Objects.requireNonNull(value);
		if (provider != null) {
			throw new IllegalStateException("Item reward provider already registered");
		}
		provider = value;
	}

	public static List<Descriptor> catalog() {
		Provider p = provider;
		// Returns an empty list until a provider registers; the copy is unmodifiable, so callers
		// cannot change the provider's catalog.
		return p == null ? List.of() : List.copyOf(p.catalog());
	}

	public static Optional<Descriptor> describe(String id) {
		return catalog().stream().filter(d -> d.id().equals(id)).findFirst();
	}

	public static List<String> matches(ItemStack stack) {
		Provider p = provider;
		return p == null ? List.of() : List.copyOf(p.matches(stack));
	}

	/// `playerOrNull` may be null; otherwise the call must be made on the server thread.
	public static ItemStack generate(String id, ServerPlayer playerOrNull, long seed) {
		// Checking the catalog first keeps unknown ids away from the provider, and also fails
		// while no provider is registered, because the catalog is then empty.
		if (describe(id).isEmpty()) {
			throw new IllegalArgumentException("Unknown or unavailable random equipment: " + id);
		}
		if (playerOrNull != null && !playerOrNull.level().getServer().isSameThread()) {
			throw new IllegalStateException("Generate rewards on the server thread");
		}
		ItemStack stack = provider.generate(id, playerOrNull, seed);
		// Null, empty or stacked results break the one-item contract and are rejected.
		if (stack == null || stack.isEmpty() || stack.getCount() != 1) {
			throw new IllegalStateException("Invalid random equipment reward");
		}
		return stack;
	}
}
