/*
 * Holds one player's immutable shape selection: an on/off flag, auto-collect, grid size, depth,
 * front depth and a cell mask. Cells live on a fixed 9x9 storage grid indexed y*9+x. Indices 0 to
 * 63 are bits of maskLow and 64 to 80 are bits 0 to 16 of maskHigh. The active grid, 3, 5, 7 or 9
 * cells wide, is centered on that storage grid. Every instance, including those made by the with
 * methods, passes through the compact constructor, so each one is already clamped and has its
 * center cell set.
 */
package dev.syronor.config;

public record ShapeSettings(
        boolean enabled,
        boolean autoCollect,
        int gridSize,
        int depth,
        int frontDepth,
        long maskLow,
        int maskHigh) {
    public static final int MIN_GRID_SIZE = 3;
    public static final int DEFAULT_GRID_SIZE = 5;
    public static final int MAX_GRID_SIZE = 9;
    public static final int STORAGE_GRID_SIZE = 9;
    /**
     * 81 cells, so the center index is 4*9+4 = 40, which falls in maskLow.
     */
    public static final int CELL_COUNT = STORAGE_GRID_SIZE * STORAGE_GRID_SIZE;
    public static final int CENTER_COORDINATE = STORAGE_GRID_SIZE / 2;
    public static final int CENTER_INDEX = CENTER_COORDINATE * STORAGE_GRID_SIZE + CENTER_COORDINATE;
    public static final int MIN_DEPTH = 1;
    public static final int MAX_DEPTH = 16;
    public static final int MIN_FRONT_DEPTH = 0;
    public static final int DEFAULT_FRONT_DEPTH = 2;
    public static final int MAX_FRONT_DEPTH = 4;
    /**
     * 81 - 64 = 17 high bits, giving a mask of 131071.
     */
    private static final int HIGH_BIT_COUNT = CELL_COUNT - Long.SIZE;
    private static final int VALID_HIGH_MASK = (1 << HIGH_BIT_COUNT) - 1;

    /**
     * Out-of-range values are corrected rather than rejected, for example gridSize 6 becomes 7,
     * depth 20 becomes 16 and frontDepth -1 becomes 0.
     */
    public ShapeSettings {
        gridSize = normalizeGridSize(gridSize);
        depth = Math.max(MIN_DEPTH, Math.min(MAX_DEPTH, depth));
        frontDepth = Math.max(MIN_FRONT_DEPTH, Math.min(MAX_FRONT_DEPTH, frontDepth));
        maskHigh &= VALID_HIGH_MASK;
        // The center cell is always selected.
        maskLow |= 1L << CENTER_INDEX;
    }

    /**
     * The default cross sets indices 31, 39, 40, 41 and 49, all in maskLow, with depth 4.
     */
    public static ShapeSettings defaults() {
        Mask mask = crossMask();
        return new ShapeSettings(true, true, DEFAULT_GRID_SIZE, 4, DEFAULT_FRONT_DEPTH, mask.low(), mask.high());
    }

    /**
     * Maps an old 5x5 bit mask, bit y*5+x, onto the center of the storage grid with an offset of
     * 2. For example, legacy bit 0 goes to global (2,2), index 20, and bit 24 goes to (6,6), index
     * 60.
     */
    public static ShapeSettings fromLegacy5x5(boolean enabled, int depth, int legacyMask) {
        long low = 0L;
        int high = 0;
        int offset = CENTER_COORDINATE - 2;
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                int legacyIndex = y * 5 + x;
                if ((legacyMask & (1 << legacyIndex)) != 0) {
                    int globalIndex = (y + offset) * STORAGE_GRID_SIZE + (x + offset);
                    if (globalIndex < Long.SIZE) {
                        low |= 1L << globalIndex;
                    } else {
                        high |= 1 << (globalIndex - Long.SIZE);
                    }
                }
            }
        }
        return new ShapeSettings(enabled, true, DEFAULT_GRID_SIZE, depth, DEFAULT_FRONT_DEPTH, low, high);
    }

    /**
     * Takes coordinates local to the active grid. With grid size 3 the offset is 3, so local (1,1)
     * is global (4,4), the center.
     */
    public boolean selected(int x, int y) {
        if (x < 0 || x >= gridSize || y < 0 || y >= gridSize) {
            return false;
        }
        int offset = activeGridOffset();
        return selectedGlobal(x + offset, y + offset);
    }

    public boolean selectedGlobal(int globalX, int globalY) {
        if (!insideActiveGrid(globalX, globalY)) {
            return false;
        }
        return bitSelected(globalY * STORAGE_GRID_SIZE + globalX);
    }

    public boolean insideActiveGrid(int globalX, int globalY) {
        if (globalX < 0 || globalX >= STORAGE_GRID_SIZE || globalY < 0 || globalY >= STORAGE_GRID_SIZE) {
            return false;
        }
        int offset = activeGridOffset();
        return globalX >= offset
                && globalX < offset + gridSize
                && globalY >= offset
                && globalY < offset + gridSize;
    }

    /**
     * Only cells inside the active grid are counted; bits outside it stay in the mask and count
     * again if the grid grows.
     */
    public int selectedCellCount() {
        int count = 0;
        int offset = activeGridOffset();
        for (int y = 0; y < gridSize; y++) {
            for (int x = 0; x < gridSize; x++) {
                if (bitSelected((y + offset) * STORAGE_GRID_SIZE + (x + offset))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Ranges from 1 to 20, for example the defaults give 4 + 2 = 6.
     */
    public int longitudinalLayerCount() {
        return depth + frontDepth;
    }

    public ShapeSettings withEnabled(boolean value) {
        return new ShapeSettings(value, autoCollect, gridSize, depth, frontDepth, maskLow, maskHigh);
    }

    public ShapeSettings withAutoCollect(boolean value) {
        return new ShapeSettings(enabled, value, gridSize, depth, frontDepth, maskLow, maskHigh);
    }

    public ShapeSettings withGridSize(int value) {
        return new ShapeSettings(enabled, autoCollect, value, depth, frontDepth, maskLow, maskHigh);
    }

    public ShapeSettings withDepth(int value) {
        return new ShapeSettings(enabled, autoCollect, gridSize, value, frontDepth, maskLow, maskHigh);
    }

    public ShapeSettings withFrontDepth(int value) {
        return new ShapeSettings(enabled, autoCollect, gridSize, depth, value, maskLow, maskHigh);
    }

    public ShapeSettings withMask(Mask mask) {
        return new ShapeSettings(enabled, autoCollect, gridSize, depth, frontDepth, mask.low(), mask.high());
    }

    /**
     * No-op for cells outside the active grid and for the center, so the center can never be
     * cleared. For example, (8,8) is index 80, which flips bit 16 of maskHigh.
     */
    public ShapeSettings toggleGlobalCell(int globalX, int globalY) {
        if (!insideActiveGrid(globalX, globalY)) {
            return this;
        }
        int index = globalY * STORAGE_GRID_SIZE + globalX;
        if (index == CENTER_INDEX) {
            return this;
        }
        long low = maskLow;
        int high = maskHigh;
        if (index < Long.SIZE) {
            low ^= 1L << index;
        } else {
            high ^= 1 << (index - Long.SIZE);
        }
        return new ShapeSettings(enabled, autoCollect, gridSize, depth, frontDepth, low, high);
    }

    /**
     * Cycles 3, 5, 7, 9 and back to 3; since the constructor only allows those sizes, the default
     * branch handles 9.
     */
    public int nextGridSize() {
        return switch (gridSize) {
            case MIN_GRID_SIZE -> DEFAULT_GRID_SIZE;
            case DEFAULT_GRID_SIZE -> 7;
            case 7 -> MAX_GRID_SIZE;
            default -> MIN_GRID_SIZE;
        };
    }

    public static Mask singleMask() {
        return maskOf(CENTER_COORDINATE, CENTER_COORDINATE);
    }

    public static Mask crossMask() {
        MaskBuilder builder = new MaskBuilder();
        builder.set(CENTER_COORDINATE, CENTER_COORDINATE - 1);
        builder.set(CENTER_COORDINATE - 1, CENTER_COORDINATE);
        builder.set(CENTER_COORDINATE, CENTER_COORDINATE);
        builder.set(CENTER_COORDINATE + 1, CENTER_COORDINATE);
        builder.set(CENTER_COORDINATE, CENTER_COORDINATE + 1);
        return builder.build();
    }

    /**
     * Sets indices 30 to 32, 39 to 41 and 48 to 50.
     */
    public static Mask square3Mask() {
        MaskBuilder builder = new MaskBuilder();
        for (int y = CENTER_COORDINATE - 1; y <= CENTER_COORDINATE + 1; y++) {
            for (int x = CENTER_COORDINATE - 1; x <= CENTER_COORDINATE + 1; x++) {
                builder.set(x, y);
            }
        }
        return builder.build();
    }

    /**
     * Fills the centered block for the normalized size, for example size 7 has offset 1 and covers
     * x and y from 1 to 7.
     */
    public static Mask allMask(int gridSize) {
        int normalizedSize = normalizeGridSize(gridSize);
        int offset = (STORAGE_GRID_SIZE - normalizedSize) / 2;
        MaskBuilder builder = new MaskBuilder();
        for (int y = 0; y < normalizedSize; y++) {
            for (int x = 0; x < normalizedSize; x++) {
                builder.set(x + offset, y + offset);
            }
        }
        return builder.build();
    }

    /**
     * Grid size 5 gives (9 - 5) / 2 = 2; grid size 9 gives 0.
     */
    private int activeGridOffset() {
        return (STORAGE_GRID_SIZE - gridSize) / 2;
    }

    private boolean bitSelected(int index) {
        if (index < Long.SIZE) {
            return (maskLow & (1L << index)) != 0L;
        }
        return (maskHigh & (1 << (index - Long.SIZE))) != 0;
    }

    private static int normalizeGridSize(int value) {
        if (value <= MIN_GRID_SIZE) {
            return MIN_GRID_SIZE;
        }
        if (value <= DEFAULT_GRID_SIZE) {
            return DEFAULT_GRID_SIZE;
        }
        if (value <= 7) {
            return 7;
        }
        return MAX_GRID_SIZE;
    }

    private static Mask maskOf(int globalX, int globalY) {
        MaskBuilder builder = new MaskBuilder();
        builder.set(globalX, globalY);
        return builder.build();
    }

    /**
     * The raw split mask with low holding indices 0 to 63 and high holding 64 to 80; it is only
     * clamped when passed into ShapeSettings.
     */
    public record Mask(long low, int high) {
    }

    /**
     * Builds a mask by ORing in cells by global coordinates, so setting a cell twice has no
     * further effect.
     */
    private static final class MaskBuilder {
        private long low;
        private int high;

        private void set(int globalX, int globalY) {
            int index = globalY * STORAGE_GRID_SIZE + globalX;
            if (index < Long.SIZE) {
                low |= 1L << index;
            } else {
                high |= 1 << (index - Long.SIZE);
            }
        }

        private Mask build() {
            return new Mask(low, high);
        }
    }
}
