/*
 * Tests how the client config reads and writes syronor-client.json: the split maskLow and maskHigh
 * fields, the older single 5x5 mask and unreadable JSON. It also tests a shared shape file whose
 * grid, depths and masks win over the local ones while the toggles stay local.
 */
package dev.syronor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.syronor.compat.SharedShapeConfig;
import dev.syronor.config.ShapeSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientShapeConfigTest {
    private static final Path LOCAL = Path.of("config", "syronor-client.json");

    @BeforeEach
    void removeSharedFiles() throws IOException {
        Files.createDirectories(LOCAL.getParent());
        // SharedShapeConfigTest shows that shared-config loading also reads this file's depths, so
        // it is removed before each test.
        Files.deleteIfExists(Path.of("config", "shapeplace-client.json"));
    }

    private static ShapeSettings load(String localJson) throws IOException {
        Files.writeString(LOCAL, localJson);
        // Deleting the shared file keeps a shape left by an earlier test from overriding the local
        // fields checked here, as the last test shows it would.
        Files.deleteIfExists(SharedShapeConfig.PATH);
        ClientShapeConfig.load();
        return ClientShapeConfig.get();
    }

    @Test
    void loadsSplitLegacyAndGarbledFiles() throws IOException {
        assertEquals(new ShapeSettings(false, true, 7, 3, 1, 1L, 1 << 16),
                load("{\"enabled\": false, \"gridSize\": 7, \"depth\": 3, \"frontDepth\": 1, \"maskLow\": 1, \"maskHigh\": 65536}"));
        // maskLow is present, so the legacy mask key is ignored. Missing fields take the defaults:
        // enabled, autoCollect, grid 5, depth 4 and front depth 2.
        assertEquals(new ShapeSettings(true, true, 5, 4, 2, 1L, 0),
                load("{\"maskLow\": 1, \"mask\": 1}"));
        // With only the legacy mask, the bits are placed through fromLegacy5x5 and the other keys
        // still apply on top.
        assertEquals(ShapeSettings.fromLegacy5x5(true, 6, 1).withAutoCollect(false).withFrontDepth(3),
                load("{\"mask\": 1, \"depth\": 6, \"frontDepth\": 3, \"autoCollect\": false}"));
        assertEquals(ShapeSettings.defaults(), load("{not json"));
    }

    @Test
    void savesTheSplitFormOnly() throws IOException {
        load("{\"mask\": 7}");
        ClientShapeConfig.save();

        JsonObject saved = JsonParser.parseString(Files.readString(LOCAL)).getAsJsonObject();
        // Saving writes the legacy input back in split form, and the old mask key is dropped.
        assertFalse(saved.has("mask"));
        assertEquals(ClientShapeConfig.get().maskLow(), saved.get("maskLow").getAsLong());
        assertTrue(saved.has("maskHigh"));
    }

    @Test
    void sharedShapeOverridesLocalShapeButNotTheToggles() throws IOException {
        Files.writeString(LOCAL, "{\"enabled\": false, \"autoCollect\": false, \"gridSize\": 3, \"depth\": 2, \"maskLow\": 0}");
        Files.writeString(SharedShapeConfig.PATH,
                "{\"version\": 2, \"gridSize\": 9, \"depth\": 10, \"frontDepth\": 0, \"maskLow\": 5, \"maskHigh\": 3}");

        ClientShapeConfig.load();

        // enabled and autoCollect come from the local file, while grid 9, depths 10 and 0 and both
        // masks come from the shared one.
        assertEquals(new ShapeSettings(false, false, 9, 10, 0, 5L, 3), ClientShapeConfig.get());
    }
}
