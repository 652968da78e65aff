// Stands in for the host (Minecraft 26.3): stamps saved data with the game's data version.
package net.minecraft.nbt;

import net.minecraft.world.level.storage.TagValueOutput;

public final class NbtUtils {
    public static final int DATA_VERSION = 4700;

    public static void addCurrentDataVersion(TagValueOutput output) { output.putInt("DataVersion", DATA_VERSION); }

    private NbtUtils() {}
}
