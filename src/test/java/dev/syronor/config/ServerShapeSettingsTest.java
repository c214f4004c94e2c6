/*
 * Checks that logging out drops the player's stored settings, so get returns defaults.
 */
package dev.syronor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.syronor.TestHost;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ServerShapeSettingsTest {
    @Test
    void logoutForgetsThePlayersSettings() {
        TestHost.reset();
        UUID playerId = TestHost.HOST.serverPlayer().getUUID();
        ServerShapeSettings.set(playerId, ShapeSettings.defaults().withDepth(9));

        TestHost.run("disconnect");

        assertEquals(ShapeSettings.defaults(), ServerShapeSettings.get(playerId));
        // Reconnects so the shared host stays connected for later tests.
        TestHost.run("connect");
    }
}
