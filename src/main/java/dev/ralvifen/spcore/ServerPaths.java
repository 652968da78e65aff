package dev.ralvifen.spcore;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * One location for server-owned files.
 */
public final class ServerPaths {
    /** Root of the Minecraft server process. */
    public static Path root() {
        // Absolute and normalized, so paths built from it compare equal no matter how the game
        // directory was given.
        return FabricLoader.getInstance().getGameDir().toAbsolutePath().normalize();
    }

    /** Shared portable data for SP RPG Entities. */
    public static Path entities() {
        // Lives under the config directory, not the game root.
        return FabricLoader.getInstance().getConfigDir().resolve("sp-rpg/entities");
    }

    private ServerPaths() {
    }
}
