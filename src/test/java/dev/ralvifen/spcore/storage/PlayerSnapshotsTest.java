/*
 * Checks that PlayerSnapshots.backup writes a gzip-compressed player.dat holding the player's UUID
 * into a new folder under the world's transaction-backups directory for that player. It also
 * checks that the call prunes old numbered folders and refuses to run from another thread.
 */
package dev.ralvifen.spcore.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerSnapshotsTest {
    @Test
    void aBackupIsACompressedSnapshotAndOnlyTheNewest32FoldersStay(@TempDir Path game) throws Exception {
        var server = new MinecraftServer(game);
        server.start();
        var player = new ServerPlayer(server.overworld(), UUID.randomUUID(), "Alex", 0);
        Path dir = game.resolve("world/sp-core/transaction-backups/" + player.getUUID());
        // Of these 40 folders, 0-old to 8-old are expected to go and 9-old to 39-old to stay. That
        // is 31 plus the new backup, making the 32 kept. With manual and notes.txt, the listing
        // then holds 34 entries.
        for (int i = 0; i < 40; i++) Files.createDirectories(dir.resolve(i + "-old"));
        // A folder and a file whose names lack the numbered form must survive pruning.
        Files.createDirectories(dir.resolve("manual"));
        Files.writeString(dir.resolve("notes.txt"), "kept");

        Path saved = Path.of(PlayerSnapshots.backup(player));
        try (var in = new GZIPInputStream(Files.newInputStream(saved.resolve("player.dat")))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(player.getUUID().toString()));
        }
        try (var files = Files.list(dir)) {
            var names = files.map(p -> p.getFileName().toString()).collect(Collectors.toSet());
            assertEquals(34, names.size());
            assertTrue(names.contains(saved.getFileName().toString()) && names.contains("9-old") && !names.contains("8-old") && names.contains("manual") && names.contains("notes.txt"));
        }

        var refused = new AtomicReference<Throwable>();
        // A backup from a thread other than the one that started the server must throw
        // IllegalStateException. The throwable is caught into refused, because an assertion thrown
        // inside that thread would not fail the test.
        Thread other = new Thread(() -> { try { PlayerSnapshots.backup(player); } catch (Throwable e) { refused.set(e); } });
        other.start();
        other.join();
        assertInstanceOf(IllegalStateException.class, refused.get());
    }
}
