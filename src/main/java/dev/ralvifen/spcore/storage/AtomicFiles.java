package dev.ralvifen.spcore.storage;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Replaces whole files, so a reader never sees one half written. */
public final class AtomicFiles {
    /** Writes text to a temp file beside path, then moves it over path, creating missing folders first. */
    public static void write(Path path, String text) throws IOException {
        Files.createDirectories(path.getParent());
        // The temp file sits next to the target, so the move stays on one filesystem.
        Path tmp = Files.createTempFile(path.getParent(), path.getFileName() + "-", ".tmp");
        try {
            Files.writeString(tmp, text);
            try {
                Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            // After a successful move tmp no longer exists, so this only cleans up after a failure.
            Files.deleteIfExists(tmp);
        }
    }

    private AtomicFiles() {}
}
