/*
 * Checks EconomyApi's single provider, the Currency split, MarketPriceApi's price rules and
 * MobLevelApi's lower bound. server is started and idle never is, so calls made for idle show that
 * a started server is required. The bank provider keeps balances in a map and records each notify
 * flag, so the test can check what deposit and withdraw passed on.
 */
package dev.ralvifen.spcore.api.economy;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class EconomyTest {
    final MinecraftServer server = new MinecraftServer(null), idle = new MinecraftServer(null);
    final UUID id = UUID.randomUUID();

    @Test
    void moneyThroughOneProviderOnServerThread() throws Exception {
        server.start();
        // Started but with no provider, balance throws the dedicated unavailable exception.
        assertThrows(EconomyUnavailableException.class, () -> EconomyApi.balance(server, id));
        // An unstarted server gives exactly IllegalStateException, not a subclass of it.
        assertThrowsExactly(IllegalStateException.class, () -> EconomyApi.balance(idle, id));
        var balances = new HashMap<UUID, Long>();
        var notified = new ArrayList<Boolean>();
        EconomyService bank = new EconomyService() {
            public long balance(MinecraftServer s, UUID p) { return balances.getOrDefault(p, 0L); }
            public boolean change(MinecraftServer s, UUID p, long delta, boolean notify, Effect effect, Effect rollback) {
                notified.add(notify);
                balances.merge(p, delta, Long::sum);
                return true;
            }
        };
        // The id Bank is refused, while sp_bank below is accepted.
        assertThrows(IllegalArgumentException.class, () -> EconomyApi.register("Bank", bank));
        EconomyApi.register("sp_bank", bank);
        // Only one provider is allowed, so a second one is a state error.
        assertThrows(IllegalStateException.class, () -> EconomyApi.register("sp_other", bank));
        assertTrue(EconomyApi.deposit(server, id, 500));
        assertTrue(EconomyApi.withdraw(server, id, 200));
        // A negative withdrawal is an argument error rather than a disguised deposit.
        assertThrows(IllegalArgumentException.class, () -> EconomyApi.withdraw(server, id, -5));
        assertEquals(300, EconomyApi.balance(server, id));
        // 500 in and 200 out leave 300. The recorded flags show that deposit asked to notify and
        // withdraw did not.
        assertEquals(List.of(true, false), notified);
    }

    @Test
    void currencySplitsBronze() {
        // 1 234 567 is 123 × 10 000 + 45 × 100 + 67, so 100 bronze make a silver and 100 silver
        // make a gold.
        assertEquals("123 Gold · 45 Silver · 67 Bronze", Currency.format(1_234_567));
        assertThrows(IllegalArgumentException.class, () -> Currency.split(-1));
    }

    @Test
    void marketPriceElasticityRoundingAndClamps() {
        // With no provider the base price comes back unchanged.
        assertEquals(100, MarketPriceApi.price(server, 100, 0.5));
        double[] multiplier = {1.2};
        var market = new MarketPriceApi.Provider() {
            public double multiplier(MinecraftServer s) { return multiplier[0]; }
            public long revision(MinecraftServer s) { return 7; }
        };
        MarketPriceApi.register(market);
        assertThrows(IllegalStateException.class, () -> MarketPriceApi.register(market));
        // Multiplier 1.2 at elasticity 0.5 raises 100 to 110. The next line takes 13 to 15, above
        // the nearest whole 14, so fractions round up.
        assertEquals(110, MarketPriceApi.price(server, 100, 0.5));
        assertEquals(15, MarketPriceApi.price(server, 13, 0.5));
        assertEquals(100, MarketPriceApi.price(server, 100, 1e308));
        assertEquals(-5, MarketPriceApi.price(server, -5, 1));
        // 2 000 000 000 at a 1.2 multiplier is clamped down to 1 000 000 000.
        assertEquals(1_000_000_000, MarketPriceApi.price(server, 2_000_000_000, 1));
        multiplier[0] = 0;
        // A zero multiplier still leaves a price of at least 1.
        assertEquals(1, MarketPriceApi.price(server, 100, 1));
        multiplier[0] = -0.5;
        assertEquals(1, MarketPriceApi.multiplier(server));
    }

    @Test
    void mobLevelsAreAtLeastOne() {
        var mob = new LivingEntity();
        // Without a provider the level is 1. Later a provider returns 20 from the mob's health,
        // and a negative health result is raised back to 1.
        assertEquals(1, MobLevelApi.level(mob));
        MobLevelApi.register(e -> (int) e.getHealth());
        assertEquals(20, MobLevelApi.level(mob));
        mob.setHealth(-3);
        assertEquals(1, MobLevelApi.level(mob));
    }
}
