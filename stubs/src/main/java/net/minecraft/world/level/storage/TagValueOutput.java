// Stands in for the host (Minecraft 26.3): collects saved fields into a compound tag, reporting values it cannot store.
package net.minecraft.world.level.storage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput {
    private final ProblemReporter problems;
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput(ProblemReporter problems) { this.problems = problems; }

    /**
     * The registries argument is ignored here, whereas the game uses it to encode registry-backed
     * values.
     */
    public static TagValueOutput createWithContext(ProblemReporter problems, RegistryAccess registries) { return new TagValueOutput(problems); }

    public void putString(String key, String value) {
        if (value == null) problems.report("No value for " + key);
        else tag.put(key, value);
    }

    public void putInt(String key, int value) { tag.put(key, value); }

    public void putFloat(String key, float value) {
        if (!Float.isFinite(value)) problems.report("Not a finite number for " + key);
        else tag.put(key, value);
    }

    public CompoundTag buildResult() { return tag; }
}
