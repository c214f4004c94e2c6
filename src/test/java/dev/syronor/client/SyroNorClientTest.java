/*
 * Tests the client's keys and connection handling through the shared host. V flips enabled, and
 * period and comma step depth within 1 to 16; each change is saved and sent to the server, and the
 * full settings are sent once per new connection.
 */
package dev.syronor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.syronor.SyroNor;
import dev.syronor.TestHost;
import dev.syronor.config.ServerShapeSettings;
import dev.syronor.config.ShapeSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SyroNorClientTest {
    private final UUID playerId = TestHost.HOST.serverPlayer().getUUID();

    @BeforeEach
    void reset() {
        TestHost.reset();
    }

    @Test
    void toggleKeyFlipsSavesAndSends() throws IOException {
        assertEquals("[chat] Shape mining disabled\n", TestHost.run("press V"));
        assertFalse(ClientShapeConfig.get().enabled());
        assertFalse(ServerShapeSettings.get(playerId).enabled());
        assertTrue(Files.readString(Path.of("config", "syronor-client.json")).contains("\"enabled\": false"));
    }

    @Test
    void depthKeysStopAtTheLimitsAndWaitForTheScreen() {
        assertEquals("[chat] Mining depth: 5\n", TestHost.run("press PERIOD"));
        assertEquals(5, ServerShapeSettings.get(playerId).depth());
        assertEquals("[chat] Mining depth: 4\n", TestHost.run("press COMMA"));

        ClientShapeConfig.set(ClientShapeConfig.get().withDepth(16));
        // At the limit of 16 the key prints and changes nothing, and at 1 below the same holds for
        // comma.
        assertEquals("", TestHost.run("press PERIOD"));
        ClientShapeConfig.set(ClientShapeConfig.get().withDepth(1));
        assertEquals("", TestHost.run("press COMMA"));

        // With the editor open from G, the depth key is ignored and depth stays at 1.
        TestHost.run("press G", "press PERIOD");
        assertEquals(1, ClientShapeConfig.get().depth());
    }

    @Test
    void depthKeysAreLeftToShapePlace() {
        // With shapeplace loaded, registration leaves out the depth keys. The host's depth
        // mapping, registered at load, is also ignored on press, so depth stays at the default 4.
        ModList.of(SyroNor.MOD_ID, "shapeplace");
        RegisterKeyMappingsEvent event = new RegisterKeyMappingsEvent();
        SyroNorClient.registerKeyMappings(event);
        assertEquals(2, event.getMappings().size());
        assertTrue(event.getMappings().stream().map(KeyMapping::getName).noneMatch(name -> name.contains("depth")));

        assertEquals("", TestHost.run("press PERIOD"));
        assertEquals(4, ClientShapeConfig.get().depth());
    }

    @Test
    void eachNewConnectionSendsTheSettingsOnceAndIntact() {
        // Bit 63 of maskLow and bits 0 and 16 of maskHigh show that both masks cross the
        // connection whole, sign bit included.
        ShapeSettings settings = new ShapeSettings(true, false, 9, 12, 3, Long.MIN_VALUE | 1L, 0x10001);
        ClientShapeConfig.set(settings);
        // Logging out resets the server's copy to defaults, so the next check shows only what the
        // new connection sent.
        TestHost.run("disconnect");
        assertEquals(ShapeSettings.defaults(), ServerShapeSettings.get(playerId));

        TestHost.run("connect");
        assertEquals(settings, ServerShapeSettings.get(playerId));

        ServerShapeSettings.set(playerId, ShapeSettings.defaults());
        // The server copy was overwritten and a tick sends nothing more, so settings go out once
        // per connection, not on every tick.
        TestHost.run("tick");
        assertEquals(ShapeSettings.defaults(), ServerShapeSettings.get(playerId));
    }
}
