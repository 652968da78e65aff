/*
 * Checks ServerBalance settings: an explicit radial centre survives saving, and XP follows the
 * saved rate. Level ranges come from a monster override first, then from the highest-priority box
 * zone that contains the point, and otherwise from a radial zone of that dimension or the default
 * range. Radial bands stop at level 50, and quantity rounds a fractional product up or down by a
 * roll.
 */
package dev.ralvifen.spcore.balance;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralvifen.spcore.balance.ServerBalance.RadialZone;
import dev.ralvifen.spcore.balance.ServerBalance.Range;
import dev.ralvifen.spcore.balance.ServerBalance.Settings;
import dev.ralvifen.spcore.balance.ServerBalance.Zone;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerBalanceTest {
    @TempDir static Path game;
    static final String OVERWORLD = "minecraft:overworld", NETHER = "minecraft:the_nether";

    /** The captured spawn centre leaves a rule spawn-relative on disk (RadialCenterTest); an explicit one stays. */
    @Test
    void saveKeepsAnExplicitCentreAndXpFollowsTheRate() throws Exception {
        System.setProperty("host.gameDir", game.toString());
        ServerBalance.reload();
        var server = new MinecraftServer(game);
        server.overworld().setRespawnData(new ServerLevel.RespawnData(new BlockPos(1500, 64, -700)));
        // The captured spawn (1500, -700) must not replace the explicit centre 10 given to the
        // saved rule.
        ServerBalance.captureSpawn(server);
        var s = ServerBalance.get();
        ServerBalance.save(new Settings(1, 1.25, 1, 1, s.defaultLevels(), s.monsterLevels(), s.zones(), List.of(new RadialZone(OVERWORLD, 10, 20, 1000, 5))));
        assertEquals(10, ServerBalance.read(ServerBalance.file()).radialZones().getFirst().centerX());
        // With 1.25 in the saved settings, 10 × 1.25 = 12.5 comes back as 13, while 1_000_000
        // comes back unchanged rather than as 1_250_000.
        assertEquals(13, ServerBalance.xp(10));
        assertEquals(1_000_000, ServerBalance.xp(1_000_000));
    }

    @Test
    void levelLookupOrder() {
        var settings = new Settings(1, 1, 1, 1, new Range(1, 5), Map.of("minecraft:zombie", new Range(40, 45)), List.of(
                new Zone("low", OVERWORLD, 1, -100, 100, -64, 320, -100, 100, new Range(2, 3)),
                new Zone("high", OVERWORLD, 5, 0, 10, 0, 10, 0, 10, new Range(20, 25)),
                new Zone("tie", OVERWORLD, 5, 0, 10, 0, 10, 0, 10, new Range(30, 35))),
                List.of(new RadialZone(NETHER, 0, 0, 100, 10)));
        // The zombie override 40..45 wins even though the point (5, 5, 5) lies inside all three
        // zones.
        assertEquals(new Range(40, 45), settings.levels("minecraft:zombie", OVERWORLD, 5, 5, 5));
        // Without an override, "high" at priority 5 beats "low" at 1, and of the equal-priority
        // "high" and "tie" the one listed first wins.
        assertEquals(new Range(20, 25), settings.levels("minecraft:husk", OVERWORLD, 5, 5, 5));
        // y 11 is outside the 0..10 boxes but inside low's -64..320, so low applies.
        assertEquals(new Range(2, 3), settings.levels("minecraft:husk", OVERWORLD, 5, 11, 5));
        assertEquals(new Range(1, 5), settings.levels("minecraft:husk", OVERWORLD, 101, 5, 5));
        // The nether point (5, 250) is about 250 blocks from the origin; with 100-block bands of
        // 10 levels that is band 2, which gives 21..30.
        assertEquals(new Range(21, 30), settings.levels("minecraft:husk", NETHER, 5, 5, 250));
    }

    @Test
    void radialBandsStopAtFifty() {
        var fives = new RadialZone(NETHER, 0, 0, 1000, 5);
        // 999 is still inside the first 1000-block band.
        assertEquals(new Range(1, 5), fives.levels(0, 999));
        // A distance of 5000 is band 5, so the range runs from 5 × 5 + 1 = 26 to 30.
        assertEquals(new Range(26, 30), fives.levels(3000, -4000));
        // Band 29000 would be far above 50, and the range is held at 46..50.
        assertEquals(new Range(46, 50), fives.levels(29_000_000, 0));
        // With 7-level bands the range at distance 10000 would start well above 50, so both ends
        // are held at 50.
        assertEquals(new Range(50, 50), new RadialZone(NETHER, 0, 0, 10, 7).levels(10_000, 0));
        // A rule with no centre throws IllegalStateException when asked for levels.
        assertThrows(IllegalStateException.class, () -> new RadialZone(OVERWORLD, null, null, 1000, 5).levels(0, 0));
    }

    @Test
    void quantityRollsTheFraction() {
        // 3 × 1.5 = 4.5; a roll of 0.3, below the 0.5 fraction, rounds up to 5, a roll of 0.5
        // rounds down to 4, and a last argument of 4 caps the result at 4.
        assertEquals(5, ServerBalance.quantity(3, 1.5, 0.3, 64));
        assertEquals(4, ServerBalance.quantity(3, 1.5, 0.5, 64));
        assertEquals(4, ServerBalance.quantity(3, 1.5, 0.3, 4));
        // A call with 1 and 1 in place of 1.5 and the roll is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ServerBalance.quantity(3, 1, 1, 64));
    }
}
