/*
 * Tests dungeon opening, placement guards and encounter-level nesting. A dungeon request is
 * checked first for a valid id, then against each registered restriction, then for a dungeon
 * handler. Placement needs every guard to agree. A nested encounter level is restored when the
 * inner spawn ends, even when the inner one throws.
 */
package dev.ralvifen.spcore.api.adventure;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class AdventureTest {
    final MinecraftServer server = new MinecraftServer(null);
    final ServerPlayer free = new ServerPlayer(server.overworld(), UUID.randomUUID(), "Free", 0),
            busy = new ServerPlayer(server.overworld(), UUID.randomUUID(), "Busy", 0);

    @Test
    void dungeonChecksIdRestrictionHandler() throws Exception {
        server.start();
        AdventureApi.register(p -> false);
        AdventureApi.register(p -> p == busy);
        // Crypt fails the id check before the busy player's restriction is looked at.
        assertEquals("Invalid dungeon ID", assertThrows(IllegalArgumentException.class, () -> AdventureApi.openDungeon(busy, "Crypt")).getMessage());
        // c passes the id check, so busy is stopped by the second restriction. Only the start of
        // that message is fixed.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> AdventureApi.openDungeon(busy, "c")).getMessage().startsWith("Return"));
        // free passes both restrictions, but no dungeon handler is registered yet.
        assertEquals("Dungeons unavailable", assertThrows(IllegalArgumentException.class, () -> AdventureApi.openDungeon(free, "c")).getMessage());
        var opened = new ArrayList<String>();
        AdventureApi.registerDungeons((p, id) -> opened.add(id));
        AdventureApi.openDungeon(free, "c");
        assertEquals(List.of("c"), opened);
        // A player whose server was never started is refused with a state error.
        assertThrows(IllegalStateException.class, () -> AdventureApi.restricted(new ServerPlayer(new MinecraftServer(null).overworld(), UUID.randomUUID(), "Bo", 0)));
    }

    @Test
    void placementNeedsEveryGuard() {
        // Both guards must allow it. x 1 passes; x 0 fails the second guard even though y 64
        // passes the first.
        AdventureApi.registerPlacement((p, pos) -> pos.getY() < 256);
        AdventureApi.registerPlacement((p, pos) -> pos.getX() != 0);
        assertTrue(AdventureApi.mayPlace(free, new BlockPos(1, 64, 0)));
        assertFalse(AdventureApi.mayPlace(free, new BlockPos(0, 64, 0)));
    }

    @Test
    void encounterLevelUnwindsWhenNested() {
        // 51 is refused while 50 is accepted below, so 50 is the highest level.
        assertThrows(IllegalArgumentException.class, () -> EncounterContext.spawn(51, () -> true));
        assertTrue(EncounterContext.spawn(10, () -> {
            assertThrows(IllegalStateException.class, () -> EncounterContext.spawn(50, () -> { throw new IllegalStateException(); }));
            // If the throwing spawn at 50 had left its level in place, the level here would read
            // 50 instead of 10.
            return EncounterContext.spawn(1, () -> EncounterContext.level() == 1) && EncounterContext.level() == 10;
        }));
        // Outside any spawn the level is null, not zero.
        assertNull(EncounterContext.level());
    }
}
