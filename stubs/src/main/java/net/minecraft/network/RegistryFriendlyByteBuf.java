// Stands in for the host (Minecraft 26.3): a packet buffer of length-prefixed byte arrays.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer reading;

    public void writeByteArray(byte[] bytes) {
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
    }

    /** Refuses an array longer than max, as a peer may announce any length. */
    public byte[] readByteArray(int max) {
        if (reading == null) reading = ByteBuffer.wrap(written.toByteArray());
        int length = reading.getInt();
        if (length < 0 || length > max) throw new IllegalArgumentException("Byte array of " + length + " bytes exceeds " + max);
        byte[] bytes = new byte[length];
        reading.get(bytes);
        return bytes;
    }
}
