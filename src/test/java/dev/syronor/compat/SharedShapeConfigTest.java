/*
 * Tests the shared shape file at SharedShapeConfig.PATH. loadOrCreate builds it from the fallback
 * and the newest local config's depths, fills in and rewrites files that lack fields, and leaves
 * unreadable ones alone. reloadIfChanged returns a shape only when the file's values differ, and a
 * changed file reaches the server on the next client tick.
 */
package dev.syronor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.syronor.TestHost;
import dev.syronor.config.ServerShapeSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SharedShapeConfigTest {
    private static final Path SHAPE_MINE = Path.of("config", "syronor-client.json");
    private static final Path SHAPE_PLACE = Path.of("config", "shapeplace-client.json");
    /**
     * The fields in order are version, grid size, depth, front depth, maskLow and maskHigh;
     * normalizing adds the centre bit 1L << 40.
     */
    private static final SharedShapeConfig.SharedShape FALLBACK = new SharedShapeConfig.SharedShape(2, 5, 4, 2, 0L, 0);

    @BeforeEach
    void removeFiles() throws IOException {
        Files.createDirectories(SHAPE_MINE.getParent());
        for (Path path : new Path[] {SHAPE_MINE, SHAPE_PLACE, SharedShapeConfig.PATH}) {
            Files.deleteIfExists(path);
        }
    }

    /**
     * Writes the file with a modification time seconds away from the one it had.
     */
    private static void write(Path path, String json, int seconds) throws IOException {
        // Offsetting from the previous time, or from now for a new file, orders files by age: -60
        // and then 120 leaves a file 60 seconds after now.
        long before = Files.exists(path) ? Files.getLastModifiedTime(path).toMillis() : System.currentTimeMillis();
        Files.writeString(path, json);
        Files.setLastModifiedTime(path, FileTime.fromMillis(before + seconds * 1000L));
    }

    private static JsonObject onDisk() throws IOException {
        return JsonParser.parseString(Files.readString(SharedShapeConfig.PATH)).getAsJsonObject();
    }

    @Test
    void editWhilePlayingIsResentOnTheNextTick() throws IOException {
        TestHost.reset();
        // The time moves ten seconds past the old one, so a single tick is enough for the edit to
        // be sent.
        write(SharedShapeConfig.PATH, "{\"version\": 2, \"gridSize\": 9, \"depth\": 7, \"frontDepth\": 1, \"maskLow\": 0, \"maskHigh\": 0}", 10);

        TestHost.run("tick");

        assertEquals(9, ServerShapeSettings.get(TestHost.HOST.serverPlayer().getUUID()).gridSize());
        assertEquals(7, ServerShapeSettings.get(TestHost.HOST.serverPlayer().getUUID()).depth());
    }

    @Test
    void loadCreatesUpgradesAndLeavesBrokenFiles() throws IOException {
        assertEquals(FALLBACK.normalized(), SharedShapeConfig.loadOrCreate(FALLBACK));
        assertEquals(2, onDisk().get("version").getAsInt());

        write(SharedShapeConfig.PATH, "{\"gridSize\": 7, \"maskLow\": 1}", 5);
        // Missing depth and front depth come from the fallback, and the centre bit joins maskLow
        // 1. The file is rewritten with version 2 and depth 4.
        assertEquals(new SharedShapeConfig.SharedShape(2, 7, 4, 2, 1L | (1L << 40), 0), SharedShapeConfig.loadOrCreate(FALLBACK));
        assertEquals(2, onDisk().get("version").getAsInt());
        assertEquals(4, onDisk().get("depth").getAsInt());

        write(SharedShapeConfig.PATH, "{\"gridSize\": \"big\"}", 5);
        assertEquals(FALLBACK.normalized(), SharedShapeConfig.loadOrCreate(FALLBACK));
        // A field of the wrong type makes the whole load fall back, and the file is left exactly
        // as written.
        assertEquals("{\"gridSize\": \"big\"}", Files.readString(SharedShapeConfig.PATH));
    }

    @Test
    void depthsComeFromTheNewestLocalConfig() throws IOException {
        write(SHAPE_MINE, "{\"depth\": 3}", 0);
        write(SHAPE_PLACE, "{\"depth\": 7, \"frontDepth\": 1}", -60);
        // syronor-client.json is newer, so depth 3 comes from it. It has no front depth, so 2
        // comes from the fallback, as do the grid and masks.
        assertEquals(new SharedShapeConfig.SharedShape(2, 5, 3, 2, 1L << 40, 0), SharedShapeConfig.loadOrCreate(FALLBACK));

        Files.delete(SharedShapeConfig.PATH);
        write(SHAPE_PLACE, "{\"depth\": 7, \"frontDepth\": 1}", 120);
        // shapeplace-client.json is now 60 seconds newer than the other file and supplies both
        // depths.
        assertEquals(new SharedShapeConfig.SharedShape(2, 5, 7, 1, 1L << 40, 0), SharedShapeConfig.loadOrCreate(FALLBACK));
    }

    @Test
    void reloadReportsOnlyRealChanges() throws IOException {
        SharedShapeConfig.SharedShape current = FALLBACK.normalized();
        SharedShapeConfig.save(current);
        assertNull(SharedShapeConfig.reloadIfChanged(current));

        write(SharedShapeConfig.PATH, "{\"version\": 2, \"gridSize\": 5, \"depth\": 4, \"frontDepth\": 2, \"maskLow\": 0, \"maskHigh\": 0}", -5);
        // The same values with a new time still count as no change.
        assertNull(SharedShapeConfig.reloadIfChanged(current));

        write(SharedShapeConfig.PATH, "{\"version\": 2, \"gridSize\": 9, \"depth\": 4, \"frontDepth\": 2, \"maskLow\": 0, \"maskHigh\": 0}", 5);
        assertEquals(9, SharedShapeConfig.reloadIfChanged(current).gridSize());

        Files.delete(SharedShapeConfig.PATH);
        // A deleted file is not reported as a change, but it is written again.
        assertNull(SharedShapeConfig.reloadIfChanged(current));
        assertTrue(Files.exists(SharedShapeConfig.PATH));
    }
}
