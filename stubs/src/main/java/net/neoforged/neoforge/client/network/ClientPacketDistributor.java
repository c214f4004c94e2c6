package net.neoforged.neoforge.client.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for NeoForge's ClientPacketDistributor. The payload crosses the connection as bytes:
 * encoded with its registered codec, decoded again, and handed to the server handler with the
 * connection's server player.
 */
public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.ToServer<CustomPacketPayload> registration = PayloadRegistrar.toServer(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Payload type " + payload.type().id() + " is not registered to the server");
        }
        ServerPlayer serverPlayer = Minecraft.getInstance().getConnection().serverPlayer();
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        CustomPacketPayload received = registration.codec().decode(buffer);
        registration.handler().handle(received, () -> serverPlayer);
    }
}
