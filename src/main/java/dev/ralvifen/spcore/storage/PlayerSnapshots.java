/*
 * Saves a player's full state as compressed NBT into a new folder under the world's
 * sp-core/transaction-backups/<player uuid> directory, then trims that player's folders to a fixed
 * count. backup must run on the server thread: it may close the open menu, serializes the player,
 * checks for reported problems and writes player.dat before pruning, then returns the new folder
 * path. prune orders folders by the millisecond prefix of their names and removes the older ones
 * through deleteTree.
 */
package dev.ralvifen.spcore.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueOutput;

import org.slf4j.LoggerFactory;

/** Creates rolling per-player snapshots on disk. */
public final class PlayerSnapshots {
    /**
     * Number of snapshot folders each player keeps when backup calls prune.
     */
    public static final int KEEP_PER_PLAYER = 32;

    /** Saves a server-thread player snapshot into a unique rolling folder and prunes old folders. */
    public static String backup(ServerPlayer player) throws Exception {
        return backup(player, true);
    }

    /** Saves a server-thread player snapshot and optionally closes the player's open menu before capture. */
    public static String backup(ServerPlayer player, boolean closeContainer) throws Exception {
        MinecraftServer server = player.level().getServer();
        // Rejects calls from other threads before any folder is created.
        if (!server.isSameThread()) throw new IllegalStateException("Server thread required");
        // Runs before saveWithoutId, so the snapshot holds the state after the menu is closed.
        if (closeContainer) player.closeContainer();
        Path playerDir = server.getWorldPath(LevelResource.ROOT)
                .resolve("sp-core/transaction-backups/" + player.getUUID());
        // The name is millis, a dash, then a random UUID; prune reads the text before the first
        // dash as the time, and the UUID keeps snapshots taken in the same millisecond apart.
        Path dir = playerDir.resolve(System.currentTimeMillis() + "-" + UUID.randomUUID());
        Files.createDirectories(dir);
        ProblemReporter.Collector problems = new ProblemReporter.Collector();
        TagValueOutput output = TagValueOutput.createWithContext(problems, server.registryAccess());
        player.saveWithoutId(output);
        NbtUtils.addCurrentDataVersion(output);
        // A reported problem aborts before player.dat is written, but the empty folder stays and
        // still counts toward pruning.
        if (!problems.getReport().isBlank()) throw new IllegalStateException("Cannot snapshot player: " + problems.getReport());
        NbtIo.writeCompressed(output.buildResult(), dir.resolve("player.dat"));
        try {
            prune(playerDir, KEEP_PER_PLAYER);
        } catch (IOException | RuntimeException cleanupError) {
            // Pruning failure must not invalidate the player snapshot that has already been written.
            LoggerFactory.getLogger("SP Core")
                    .warn("Cannot prune old transaction backups in {}", playerDir, cleanupError);
        }
        return dir.toString();
    }

    /** Keeps the newest timestamp folders and recursively removes every older snapshot folder. */
    public static void prune(Path playerDir, int keep) throws IOException {
        if (keep < 1) throw new IllegalArgumentException("keep must be positive");
        if (!Files.isDirectory(playerDir)) return;
        record Entry(long time, Path path) {}
        ArrayList<Entry> entries = new ArrayList<>();
        try (Stream<Path> list = Files.list(playerDir)) {
            for (Iterator<Path> iterator = list.iterator(); iterator.hasNext(); ) {
                Path path = iterator.next();
                String name = path.getFileName().toString();
                int dash = name.indexOf('-');
                // A dash index of -1 (no dash) or 0 (leading dash) is skipped, and so are plain
                // files and symbolic links, since links are not followed.
                if (dash < 1 || !Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) continue;
                try {
                    // A prefix that does not parse as a long is ignored, so that folder is never
                    // deleted.
                    entries.add(new Entry(Long.parseLong(name.substring(0, dash)), path));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // Sorts newest first and breaks equal times by ascending name, so the same folders are
        // kept on every run.
        entries.sort(Comparator.comparingLong(Entry::time).reversed()
                .thenComparing(entry -> entry.path().getFileName().toString()));
        // With 35 entries and keep 32, the sublist covers indices 32 to 34, the three oldest; with
        // 32 or fewer entries it is empty.
        for (Entry old : entries.subList(Math.min(keep, entries.size()), entries.size())) deleteTree(old.path());
    }

    private static void deleteTree(Path root) throws IOException {
        try (Stream<Path> walk = Files.walk(root)) {
            // Reverse path order visits children before their parent, so each directory is already
            // empty when it is deleted.
            for (Iterator<Path> iterator = walk.sorted(Comparator.reverseOrder()).iterator(); iterator.hasNext();)
                Files.deleteIfExists(iterator.next());
        }
    }

    /**
     * Blocks instantiation, since every member is static.
     */
    private PlayerSnapshots() {}
}
