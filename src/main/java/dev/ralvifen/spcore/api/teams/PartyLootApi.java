/*
 * Holds two replaceable hooks: a kill handler that receives the victim, party id and members, and
 * a predicate that marks rare item stacks. Until they are registered, kills are ignored and no
 * stack counts as rare.
 */
package dev.ralvifen.spcore.api.teams;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Integration point for party kill loot and rarity-aware loot. */
public final class PartyLootApi {
	@FunctionalInterface
	public interface Kill { void accept(LivingEntity victim, UUID party, Set<UUID> members); }
	private static Kill handler = (v, p, m) -> { };
	private static Predicate<ItemStack> rarity = s -> false;

	public static void register(Kill next) { handler = Objects.requireNonNull(next); }
	public static void rareItems(Predicate<ItemStack> next) { rarity = Objects.requireNonNull(next); }
	public static boolean rare(ItemStack stack) { return rarity.test(stack); }
	/**
	 * The handler gets an immutable copy, so later changes to the caller's set do not reach it.
	 */
	public static void killed(LivingEntity victim, UUID party, Set<UUID> members) { handler.accept(victim, party, Set.copyOf(members)); }
	private PartyLootApi() {}
}
