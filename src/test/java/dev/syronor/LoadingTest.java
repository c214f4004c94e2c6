/*
 * Checks what loading the mod leaves behind. The shared host registers four key mappings in a
 * fixed order and a payload sent from client to server, and a newly built client takes its depth
 * from the local client config file.
 */
package dev.syronor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import dev.syronor.client.ClientShapeConfig;
import dev.syronor.client.SyroNorClient;
import dev.syronor.network.UpdateShapePayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void loadedModRegistersPayloadAndKeysAndLoadsClientConfig() throws IOException {
        assertEquals(
                List.of("key.syronor.open_screen", "key.syronor.toggle_enabled", "key.syronor.decrease_depth", "key.syronor.increase_depth"),
                TestHost.HOST.keyMappings().stream().map(KeyMapping::getName).toList());
        assertNotNull(PayloadRegistrar.toServer(UpdateShapePayload.TYPE));

        Files.createDirectories(Path.of("config"));
        // Only depth is given, and it differs from the default of 4, so the assertion below shows
        // the value came from this file.
        Files.writeString(Path.of("config", "syronor-client.json"), "{\"depth\": 9}");
        Files.deleteIfExists(Path.of("config", "shapetools-shape.json"));
        new SyroNorClient(BusBuilder.builder().build());
        assertEquals(9, ClientShapeConfig.get().depth());
    }
}
