/*
 * Holds the client's current ShapeSettings in one static field and persists it in two stores: a
 * local JSON file with every field, and the shared store behind SharedShapeConfig, which carries
 * only grid size, depths and mask. load reads the local file first and then lets the shared shape
 * replace the shape fields, while enabled and autoCollect are kept from the local value. save
 * writes both stores from the same current value. reloadSharedShapeIfChanged is meant to be polled
 * to pull in outside edits to the shared shape. Until load runs, get returns the defaults.
 */
package dev.syronor.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.syronor.SyroNor;
import dev.syronor.compat.SharedShapeConfig;
import dev.syronor.config.ShapeSettings;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ClientShapeConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = Path.of("config", "syronor-client.json");
    /**
     * Starts as the defaults so get has a value before load; each assignment below replaces it
     * wholesale.
     */
    private static ShapeSettings current = ShapeSettings.defaults();

    private ClientShapeConfig() {
    }

    public static ShapeSettings get() {
        return current;
    }

    public static void set(ShapeSettings settings) {
        current = settings;
    }

    public static void load() {
        current = loadLocal();
        // The local shape is handed to the shared store, then applyShared takes grid size, depths
        // and mask from whatever shape it returns.
        SharedShapeConfig.SharedShape shared = SharedShapeConfig.loadOrCreate(toShared(current));
        current = applyShared(current, shared);
    }

    /**
     * A null from reloadIfChanged means there is nothing to apply, so current is left as it was
     * and false is returned; callers use true as the cue to resend settings.
     */
    public static boolean reloadSharedShapeIfChanged() {
        SharedShapeConfig.SharedShape loaded = SharedShapeConfig.reloadIfChanged(toShared(current));
        if (loaded == null) {
            return false;
        }
        current = applyShared(current, loaded);
        return true;
    }

    public static void save() {
        saveLocal();
        SharedShapeConfig.save(toShared(current));
    }

    private static ShapeSettings loadLocal() {
        if (!Files.exists(PATH)) {
            return ShapeSettings.defaults();
        }
        try (Reader reader = Files.newBufferedReader(PATH)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            // Missing keys fall back: enabled and autoCollect to true, depth to 4, and frontDepth
            // to DEFAULT_FRONT_DEPTH.
            boolean enabled = !object.has("enabled") || object.get("enabled").getAsBoolean();
            boolean autoCollect = !object.has("autoCollect") || object.get("autoCollect").getAsBoolean();
            int depth = object.has("depth") ? object.get("depth").getAsInt() : 4;
            int frontDepth = object.has("frontDepth") ? object.get("frontDepth").getAsInt() : ShapeSettings.DEFAULT_FRONT_DEPTH;
            // Three layouts are tried in order: maskLow, with optional gridSize and maskHigh
            // (default 0); then a legacy int mask converted by fromLegacy5x5, where any gridSize
            // key is not read; then no mask at all, which keeps the default mask.
            if (object.has("maskLow")) {
                int gridSize = object.has("gridSize") ? object.get("gridSize").getAsInt() : ShapeSettings.DEFAULT_GRID_SIZE;
                long maskLow = object.get("maskLow").getAsLong();
                int maskHigh = object.has("maskHigh") ? object.get("maskHigh").getAsInt() : 0;
                return new ShapeSettings(enabled, autoCollect, gridSize, depth, frontDepth, maskLow, maskHigh);
            }
            if (object.has("mask")) {
                return ShapeSettings.fromLegacy5x5(enabled, depth, object.get("mask").getAsInt())
                        .withAutoCollect(autoCollect)
                        .withFrontDepth(frontDepth);
            }
            return ShapeSettings.defaults()
                    .withEnabled(enabled)
                    .withAutoCollect(autoCollect)
                    .withDepth(depth)
                    .withFrontDepth(frontDepth);
        } catch (Exception exception) {
            // Any failure, including unparsable JSON or a non-object root, yields full defaults,
            // discarding fields that had already parsed.
            SyroNor.LOGGER.warn("Failed to load Shape Mine client config", exception);
            return ShapeSettings.defaults();
        }
    }

    private static void saveLocal() {
        try {
            Files.createDirectories(PATH.getParent());
            // The ConfigFile component names become the JSON keys that loadLocal reads back. The
            // maskLow form is always written, so a file read through the legacy mask branch is
            // rewritten in that form on the next save.
            ConfigFile file = new ConfigFile(
                    current.enabled(),
                    current.autoCollect(),
                    current.gridSize(),
                    current.depth(),
                    current.frontDepth(),
                    current.maskLow(),
                    current.maskHigh());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(file, writer);
            }
        } catch (IOException exception) {
            SyroNor.LOGGER.error("Failed to save Shape Mine client config", exception);
        }
    }

    /**
     * Stamps FORMAT_VERSION and copies only the shape fields; enabled and autoCollect never leave
     * the local file.
     */
    private static SharedShapeConfig.SharedShape toShared(ShapeSettings settings) {
        return new SharedShapeConfig.SharedShape(
                SharedShapeConfig.FORMAT_VERSION,
                settings.gridSize(),
                settings.depth(),
                settings.frontDepth(),
                settings.maskLow(),
                settings.maskHigh());
    }

    /**
     * Keeps enabled and autoCollect from settings and takes every shape field from shared.
     */
    private static ShapeSettings applyShared(ShapeSettings settings, SharedShapeConfig.SharedShape shared) {
        return new ShapeSettings(
                settings.enabled(),
                settings.autoCollect(),
                shared.gridSize(),
                shared.depth(),
                shared.frontDepth(),
                shared.maskLow(),
                shared.maskHigh());
    }

    /**
     * Serialized form of the local file; Gson writes each component under its own name.
     */
    private record ConfigFile(
            boolean enabled,
            boolean autoCollect,
            int gridSize,
            int depth,
            int frontDepth,
            long maskLow,
            int maskHigh) {
    }
}
