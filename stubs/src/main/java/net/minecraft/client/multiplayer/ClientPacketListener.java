package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for Minecraft's client connection. Client and server share one process here, so the
 * connection holds the server player that its packets reach.
 */
public record ClientPacketListener(ServerPlayer serverPlayer) {
}
