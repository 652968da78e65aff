// Stands in for the host (Fabric Loader): finds the mods from every fabric.mod.json on the class path,
// plus Minecraft itself. The game folder comes from the setting host.gameDir (default "run").
package net.fabricmc.loader.api;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDir = Path.of(System.getProperty("host.gameDir", "run")).toAbsolutePath();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private record Descriptor(String id, String name, String version, Map<String, List<String>> entrypoints) {}

    private FabricLoader() throws Exception {
        // Only Minecraft is added as a built-in mod, while Fabric Loader also lists java and
        // fabricloader, so isModLoaded("fabricloader") gives false in this stub.
        mods.put("minecraft", new ModContainer("minecraft", "Minecraft", "26.3", null, Map.of()));
        for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
            if (url.getProtocol().equals("jar")) {
                try { FileSystems.newFileSystem(url.toURI(), Map.of()); } catch (FileSystemAlreadyExistsException open) { }
            }
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                Descriptor d = new Gson().fromJson(reader, Descriptor.class);
                mods.putIfAbsent(d.id(), new ModContainer(d.id(), d.name() == null ? d.id() : d.name(), d.version(),
                        Path.of(url.toURI()).getParent(), d.entrypoints() == null ? Map.of() : d.entrypoints()));
            }
        }
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) {
            try { instance = new FabricLoader(); }
            catch (Exception e) { throw new IllegalStateException("Cannot load mods", e); }
        }
        return instance;
    }

    public Path getGameDir() { return gameDir; }

    /**
     * This only resolves the path, while Fabric Loader also creates the config folder when it is
     * missing.
     */
    public Path getConfigDir() { return gameDir.resolve("config"); }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public boolean isModLoaded(String id) { return mods.containsKey(id); }

    public Collection<ModContainer> getAllMods() { return Collections.unmodifiableCollection(mods.values()); }
}
