// Stands in for the host (Fabric API): payloads between this client and the server, queued on the
// receiving side and handled on its next tick.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    @FunctionalInterface
    public interface PlayPayloadHandler<T> { void receive(T payload, Context context); }

    public record Context(Minecraft client) {}

    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (RECEIVERS.putIfAbsent(type, handler) != null) throw new IllegalArgumentException("Receiver already registered: " + type.id());
    }

    /** True only while connected to a server that registered a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && ServerPlayNetworking.receives(type);
    }

    public static void send(CustomPacketPayload payload) {
        var connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Not connected");
        var decoded = PayloadTypeRegistry.serverboundPlay().encode(payload);
        connection.server.receive(() -> ServerPlayNetworking.deliver(decoded.get(), connection.server.player));
    }

    public static boolean receives(CustomPacketPayload.Type<?> type) { return RECEIVERS.containsKey(type); }

    /** Hands a decoded payload to the client's receiver for its type; a payload nobody receives is dropped. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload) {
        var handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    private ClientPlayNetworking() {}
}
