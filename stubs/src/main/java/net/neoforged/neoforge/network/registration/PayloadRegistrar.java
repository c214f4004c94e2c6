package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Stand-in for NeoForge's PayloadRegistrar: records the codec and handler of each payload type
 * that the client may send to the server.
 */
public final class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, ToServer<?>> TO_SERVER = new ConcurrentHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        TO_SERVER.put(type, new ToServer<>(version, codec, handler));
        return this;
    }

    /**
     * The registration of a server-bound type, or null when it has none.
     */
    @SuppressWarnings("unchecked")
    public static ToServer<CustomPacketPayload> toServer(CustomPacketPayload.Type<?> type) {
        return (ToServer<CustomPacketPayload>) TO_SERVER.get(type);
    }

    public record ToServer<T extends CustomPacketPayload>(
            String version,
            StreamCodec<? super ByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }
}
