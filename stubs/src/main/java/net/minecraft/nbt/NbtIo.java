// Stands in for the host (Minecraft 26.3): writes a compound tag as gzip-compressed NBT.
package net.minecraft.nbt;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (var out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(10);
            out.writeUTF("");
            tag.write(out);
        }
    }

    private NbtIo() {}
}
