// Stands in for the host (Fabric API): payloads between the server and a player's client, queued on the
// receiving side and handled on its next tick.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    @FunctionalInterface
    public interface PlayPayloadHandler<T> { void receive(T payload, Context context); }

    public record Context(ServerPlayer player) {}

    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (RECEIVERS.putIfAbsent(type, handler) != null) throw new IllegalArgumentException("Receiver already registered: " + type.id());
    }

    /** True only when the player's client registered a receiver for the type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.client != null && ClientPlayNetworking.receives(type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        var decoded = PayloadTypeRegistry.clientboundPlay().encode(payload);
        player.connection.client.receive(() -> ClientPlayNetworking.deliver(decoded.get()));
    }

    public static boolean receives(CustomPacketPayload.Type<?> type) { return RECEIVERS.containsKey(type); }

    /** Hands a decoded payload to the server's receiver for its type; a payload nobody receives is dropped. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, ServerPlayer player) {
        var handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (handler != null) handler.receive(payload, new Context(player));
    }

    private ServerPlayNetworking() {}
}
