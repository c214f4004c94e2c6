/*
 * Carries a full ShapeSettings snapshot from client to server. The settings constructor copies
 * each field out, the stream codec writes and reads the fields in a fixed order, and
 * validatedSettings rebuilds a ShapeSettings on the server.
 */
package dev.syronor.network;

import dev.syronor.config.ShapeSettings;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record UpdateShapePayload(
        boolean enabled,
        boolean autoCollect,
        int gridSize,
        int depth,
        int frontDepth,
        long maskLow,
        int maskHigh) implements CustomPacketPayload {
    /**
     * The namespace and path form the channel id that both sides match on.
     */
    public static final Type<UpdateShapePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("syronor", "update_shape"));
    /**
     * Field order here is the wire order, and it must line up with the record's canonical
     * constructor, which the codec calls last.
     */
    public static final StreamCodec<ByteBuf, UpdateShapePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            UpdateShapePayload::enabled,
            ByteBufCodecs.BOOL,
            UpdateShapePayload::autoCollect,
            ByteBufCodecs.VAR_INT,
            UpdateShapePayload::gridSize,
            ByteBufCodecs.VAR_INT,
            UpdateShapePayload::depth,
            ByteBufCodecs.VAR_INT,
            UpdateShapePayload::frontDepth,
            ByteBufCodecs.VAR_LONG,
            UpdateShapePayload::maskLow,
            ByteBufCodecs.VAR_INT,
            UpdateShapePayload::maskHigh,
            UpdateShapePayload::new);

    public UpdateShapePayload(ShapeSettings settings) {
        this(
                settings.enabled(),
                settings.autoCollect(),
                settings.gridSize(),
                settings.depth(),
                settings.frontDepth(),
                settings.maskLow(),
                settings.maskHigh());
    }

    /**
     * No checks happen here; the received values go straight into the ShapeSettings constructor in
     * record order.
     */
    public ShapeSettings validatedSettings() {
        return new ShapeSettings(enabled, autoCollect, gridSize, depth, frontDepth, maskLow, maskHigh);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
