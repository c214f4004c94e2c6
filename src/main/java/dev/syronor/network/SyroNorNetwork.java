/*
 * Registers one client-to-server payload that replaces the sending player's shape settings in
 * ServerShapeSettings.
 */
package dev.syronor.network;

import dev.syronor.config.ServerShapeSettings;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SyroNorNetwork {
    private SyroNorNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string for the channel to match.
        PayloadRegistrar registrar = event.registrar("4");
        registrar.playToServer(
                UpdateShapePayload.TYPE,
                UpdateShapePayload.STREAM_CODEC,
                SyroNorNetwork::handleUpdateShape);
    }

    private static void handleUpdateShape(UpdateShapePayload payload, IPayloadContext context) {
        // Only packets whose context carries a server player are stored, keyed by that player's
        // UUID.
        if (context.player() instanceof ServerPlayer serverPlayer) {
            ServerShapeSettings.set(serverPlayer.getUUID(), payload.validatedSettings());
        }
    }
}
