// Stands in for the host (Fabric Loader): one loaded mod, its metadata, its own folder or jar, and its entrypoints.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ModContainer {
    private final ModMetadata metadata;
    private final Path root;
    private final Map<String, List<String>> entrypoints;

    ModContainer(String id, String name, String version, Path root, Map<String, List<String>> entrypoints) {
        this.metadata = new ModMetadata(id, name, new Version(version));
        this.root = root;
        this.entrypoints = entrypoints;
    }

    public ModMetadata getMetadata() { return metadata; }

    /** A file inside this mod's own folder or jar; Minecraft itself has none here. */
    public Optional<Path> findPath(String file) {
        return root == null ? Optional.empty() : Optional.of(root.resolve(file)).filter(Files::exists);
    }

    /** Class names of the entrypoints declared under key, such as "main" or "client". */
    public List<String> entrypoints(String key) { return entrypoints.getOrDefault(key, List.of()); }
}
