/*
 * Splits a bronze total into gold, silver and bronze, where 100 bronze make a silver and 10,000
 * bronze make a gold.
 */
package dev.ralvifen.spcore.api.economy;

public final class Currency {
	public static final long SILVER = 100L;
	public static final long GOLD = 10_000L;

	private Currency() {
	}

	public record Amount(long gold, int silver, int bronze) {
	}

	public static Amount split(long bronze) {
		if (bronze < 0)
			throw new IllegalArgumentException("Negative currency");
		// Example: 12345 bronze gives 1 gold, 23 silver and 45 bronze.
		return new Amount(bronze / GOLD, (int) ((bronze % GOLD) / SILVER), (int) (bronze % SILVER));
	}

	public static String format(long bronze) {
		var a = split(bronze);
		return a.gold() + " Gold · " + a.silver() + " Silver · " + a.bronze() + " Bronze";
	}
}
