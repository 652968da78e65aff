// Stands in for the host (Minecraft 26.3): named NBT values, written in the NBT binary layout.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) { values.put(key, value); }

    /**
     * Writes only int, float and string values; the game's compound tag supports many more tag
     * types.
     */
    void write(DataOutput out) throws IOException {
        for (var entry : values.entrySet()) {
            switch (entry.getValue()) {
                case Integer i -> { out.writeByte(3); out.writeUTF(entry.getKey()); out.writeInt(i); }
                case Float f -> { out.writeByte(5); out.writeUTF(entry.getKey()); out.writeFloat(f); }
                case String s -> { out.writeByte(8); out.writeUTF(entry.getKey()); out.writeUTF(s); }
                default -> throw new IOException("Unsupported NBT value for " + entry.getKey());
            }
        }
        out.writeByte(0);
    }
}
