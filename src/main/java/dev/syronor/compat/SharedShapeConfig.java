/*
 * Keeps one shape configuration in a JSON file that is read, upgraded and rewritten as needed. The
 * shape holds grid size, depth, front depth and an 81-bit cell mask split into a long and an int.
 * loadOrCreate seeds a missing or unreadable file from a fallback whose depth settings may come
 * from the newer of two local client configs. reloadIfChanged polls the file's modification time
 * and rereads it only when that time differs from knownModified. Every write goes through save,
 * which normalizes the shape and records the new time so the code's own writes are not read back
 * as outside edits.
 */
package dev.syronor.compat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.syronor.SyroNor;
import dev.syronor.config.ShapeSettings;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

public final class SharedShapeConfig {
    public static final Path PATH = Path.of("config", "shapetools-shape.json");
    public static final int FORMAT_VERSION = 2;
    private static final Path SHAPE_MINE_PATH = Path.of("config", "syronor-client.json");
    private static final Path SHAPE_PLACE_PATH = Path.of("config", "shapeplace-client.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Last modification time this class read or wrote, in milliseconds; Long.MIN_VALUE matches
     * what modifiedTime returns for a missing file, and it is also the start value, so the first
     * poll always rereads the file.
     */
    private static long knownModified = Long.MIN_VALUE;

    private SharedShapeConfig() {
    }

    public static SharedShape loadOrCreate(SharedShape fallback) {
        SharedShape migrationFallback = fallbackWithNewestLocalLongitudinal(fallback);
        if (Files.exists(PATH)) {
            // The time is recorded even when parsing fails, so reloadIfChanged will not retry the
            // same broken file until it is modified again.
            ReadResult result = read(migrationFallback);
            knownModified = modifiedTime(PATH);
            if (result != null) {
                if (result.needsUpgrade()) {
                    save(result.shape());
                }
                return result.shape();
            }
            // An unreadable file is left untouched rather than overwritten with the fallback.
            return migrationFallback.normalized();
        }

        SharedShape normalized = migrationFallback.normalized();
        save(normalized);
        return normalized;
    }

    public static SharedShape reloadIfChanged(SharedShape current) {
        if (!Files.exists(PATH)) {
            // A deleted file is recreated from the caller's current shape; null tells the caller
            // nothing new was loaded.
            save(current);
            return null;
        }
        long modified = modifiedTime(PATH);

        if (modified == knownModified) {
            return null;
        }

        // Updated before reading, so a file that fails to parse is skipped on later polls until
        // its time changes.
        knownModified = modified;
        ReadResult result = read(current);
        if (result == null) {
            return null;
        }

        if (result.needsUpgrade()) {
            save(result.shape());
        }
        SharedShape loaded = result.shape().normalized();
        // Returns null when the file's normalized content equals the current shape, so callers
        // only react to real differences.
        return loaded.equals(current.normalized()) ? null : loaded;
    }

    public static void save(SharedShape shape) {
        try {
            Files.createDirectories(PATH.getParent());
            SharedShape normalized = shape.normalized();
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(normalized, writer);
            }
            // Recording the time after writing keeps the next reloadIfChanged from treating this
            // write as an outside change; on an IOException the old time is kept.
            knownModified = modifiedTime(PATH);
        } catch (IOException exception) {
            SyroNor.LOGGER.error("Failed to save shared Shape Tools settings", exception);
        }
    }

    private static ReadResult read(SharedShape fallback) {
        try (Reader reader = Files.newBufferedReader(PATH)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            // A missing version counts as 1, which is below FORMAT_VERSION, so old files are
            // always flagged for an upgrade.
            int version = object.has("version") ? object.get("version").getAsInt() : 1;
            int gridSize = object.has("gridSize") ? object.get("gridSize").getAsInt() : fallback.gridSize();
            int depth = object.has("depth") ? object.get("depth").getAsInt() : fallback.depth();
            int frontDepth = object.has("frontDepth") ? object.get("frontDepth").getAsInt() : fallback.frontDepth();
            long maskLow = object.has("maskLow") ? object.get("maskLow").getAsLong() : fallback.maskLow();
            int maskHigh = object.has("maskHigh") ? object.get("maskHigh").getAsInt() : fallback.maskHigh();
            // Files without depth or frontDepth are also rewritten, so those keys get filled in
            // from the fallback values.
            boolean needsUpgrade = version < FORMAT_VERSION
                    || !object.has("depth")
                    || !object.has("frontDepth");
            return new ReadResult(new SharedShape(version, gridSize, depth, frontDepth, maskLow, maskHigh).normalized(), needsUpgrade);
        } catch (Exception exception) {
            SyroNor.LOGGER.warn("Failed to load shared Shape Tools settings", exception);
        }

        return null;
    }

    // Takes depth settings from the most recently modified local mod config that has them.
    private static SharedShape fallbackWithNewestLocalLongitudinal(SharedShape fallback) {
        // Files are tried newest first; a file that fails to parse or has neither depth key falls
        // through to the next, and the fallback is used when none qualify.
        return List.of(SHAPE_MINE_PATH, SHAPE_PLACE_PATH).stream()
                .filter(Files::exists)
                .sorted(Comparator.comparingLong(SharedShapeConfig::modifiedTime).reversed())
                .map(path -> readLocalLongitudinal(path, fallback))
                .filter(value -> value != null)
                .findFirst()
                .orElse(fallback)
                .normalized();
    }

    private static SharedShape readLocalLongitudinal(Path path, SharedShape fallback) {
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            // Only depth and frontDepth are taken from these files; grid size and mask always come
            // from the fallback.
            if (!object.has("depth") && !object.has("frontDepth")) {
                return null;
            }
            int depth = object.has("depth") ? object.get("depth").getAsInt() : fallback.depth();
            int frontDepth = object.has("frontDepth") ? object.get("frontDepth").getAsInt() : fallback.frontDepth();
            return new SharedShape(
                    FORMAT_VERSION,
                    fallback.gridSize(),
                    depth,
                    frontDepth,
                    fallback.maskLow(),
                    fallback.maskHigh());
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Long.MIN_VALUE stands for both a missing file and a failed time lookup.
     */
    private static long modifiedTime(Path path) {
        try {
            return Files.exists(path) ? Files.getLastModifiedTime(path).toMillis() : Long.MIN_VALUE;
        } catch (IOException ignored) {
            return Long.MIN_VALUE;
        }
    }

    public record SharedShape(int version, int gridSize, int depth, int frontDepth, long maskLow, int maskHigh) {
        /**
         * Clamps every field and forces the center cell on. High mask bits beyond the 17 used by
         * an 81-cell grid are dropped, for example a maskHigh of -1 becomes 131071. The version is
         * always reset to FORMAT_VERSION.
         */
        public SharedShape normalized() {
            int size = normalizeGridSize(gridSize);
            int normalizedDepth = Math.max(ShapeSettings.MIN_DEPTH, Math.min(ShapeSettings.MAX_DEPTH, depth));
            int normalizedFrontDepth = Math.max(ShapeSettings.MIN_FRONT_DEPTH, Math.min(ShapeSettings.MAX_FRONT_DEPTH, frontDepth));
            int validHighBits = ShapeSettings.CELL_COUNT - Long.SIZE;
            int validHighMask = (1 << validHighBits) - 1;
            long low = maskLow | (1L << ShapeSettings.CENTER_INDEX);
            int high = maskHigh & validHighMask;
            return new SharedShape(FORMAT_VERSION, size, normalizedDepth, normalizedFrontDepth, low, high);
        }

        /**
         * Rounds up to the next allowed odd size, for example 4 becomes 5, 6 becomes 7, 0 becomes
         * 3 and 12 becomes 9.
         */
        private static int normalizeGridSize(int value) {
            if (value <= ShapeSettings.MIN_GRID_SIZE) {
                return ShapeSettings.MIN_GRID_SIZE;
            }
            if (value <= ShapeSettings.DEFAULT_GRID_SIZE) {
                return ShapeSettings.DEFAULT_GRID_SIZE;
            }
            if (value <= 7) {
                return 7;
            }
            return ShapeSettings.MAX_GRID_SIZE;
        }
    }

    private record ReadResult(SharedShape shape, boolean needsUpgrade) {
    }
}
