/*
 * Checks that the first server start stores the spawn as the radial centre in
 * world/sp-core/radial-center.json and that later starts keep it, so level bands stay measured
 * from that first spawn. Saving the settings still writes the rule with no centre, while the
 * loaded settings carry the captured one.
 */
package dev.ralvifen.spcore.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.ralvifen.spcore.SpCore;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RadialCenterTest {
    @TempDir static Path game;

    /**
     * Each call builds a fresh server on the same game directory with the given spawn, then starts
     * and stops it so the centre is captured and stored.
     */
    private static void start(BlockPos spawn) {
        var server = new MinecraftServer(game);
        server.overworld().setRespawnData(new ServerLevel.RespawnData(spawn));
        server.start();
        server.stop();
    }

    @Test
    void theSpawnCentreIsStoredOnceAndTheRuleStaysSpawnRelativeOnDisk() throws Exception {
        System.setProperty("host.gameDir", game.toString());
        new SpCore().onInitialize();
        start(new BlockPos(100, 64, -40));
        assertEquals(new ServerBalance.Center(100, -40), ServerBalance.JSON.fromJson(Files.readString(game.resolve("world/sp-core/radial-center.json")), ServerBalance.Center.class));
        // z 2460 is 2500 blocks from the centre (100, -40), which lands in the 11..15 band.
        assertEquals(new ServerBalance.Range(11, 15), ServerBalance.get().levels("minecraft:zombie", "minecraft:overworld", 100, 64, 2460));

        start(new BlockPos(5000, 64, 5000));
        // Despite the new spawn at (5000, 5000), the old spawn point still gets the first band,
        // 1..5, so the stored centre was not replaced.
        assertEquals(new ServerBalance.Range(1, 5), ServerBalance.get().levels("minecraft:zombie", "minecraft:overworld", 100, 64, -40));

        ServerBalance.save(ServerBalance.get());
        assertNull(ServerBalance.read(ServerBalance.file()).radialZones().getFirst().centerX());
        assertEquals(100, ServerBalance.get().radialZones().getFirst().centerX());
    }
}
