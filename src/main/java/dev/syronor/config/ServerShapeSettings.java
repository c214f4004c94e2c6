/*
 * Holds each player's shape settings on the server in a concurrent map keyed by UUID and clears a
 * player's entry when they log out.
 */
package dev.syronor.config;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "syronor")
public final class ServerShapeSettings {
    private static final ConcurrentMap<UUID, ShapeSettings> SETTINGS = new ConcurrentHashMap<>();

    private ServerShapeSettings() {
    }

    public static ShapeSettings get(UUID playerId) {
        // Unknown players get fresh defaults, which are not stored.
        return SETTINGS.getOrDefault(playerId, ShapeSettings.defaults());
    }

    public static void set(UUID playerId, ShapeSettings settings) {
        SETTINGS.put(playerId, settings);
    }

    public static void remove(UUID playerId) {
        SETTINGS.remove(playerId);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        remove(event.getEntity().getUUID());
    }
}
