/*
 * Tests ShapeSettings normalization and mask layout. Cells sit in a 9x9 storage grid at index y *
 * 9 + x, bits 0 to 63 in maskLow and 64 to 80 in maskHigh; the active grid is centred on (4, 4),
 * and the centre cell is kept selected.
 */
package dev.syronor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ShapeSettingsTest {
    private static ShapeSettings settings(int gridSize, int depth, int frontDepth, long maskLow, int maskHigh) {
        return new ShapeSettings(true, true, gridSize, depth, frontDepth, maskLow, maskHigh);
    }

    @Test
    void constructorNormalizesEveryField() {
        // Grid sizes become odd and at least 3: 0 gives 3, and an even size gives the next odd
        // one.
        assertEquals(3, settings(0, 4, 2, 0L, 0).gridSize());
        assertEquals(5, settings(4, 4, 2, 0L, 0).gridSize());
        assertEquals(7, settings(6, 4, 2, 0L, 0).gridSize());
        assertEquals(9, settings(8, 4, 2, 0L, 0).gridSize());

        ShapeSettings low = settings(5, 0, -1, 0L, 0);
        assertEquals(1, low.depth());
        assertEquals(0, low.frontDepth());
        // Depth is clamped to 1 to 16 and front depth to 0 to 4. maskHigh -1 keeps only its 17 low
        // bits, 0x1FFFF.
        ShapeSettings high = settings(5, 17, 5, 0L, -1);
        assertEquals(16, high.depth());
        assertEquals(4, high.frontDepth());

        assertEquals(1L << ShapeSettings.CENTER_INDEX, low.maskLow());
        assertEquals(0x1FFFF, high.maskHigh());
    }

    @Test
    void toggleLeavesTheCentreAndCellsOutsideTheActiveGrid() {
        ShapeSettings grid3 = settings(3, 4, 2, 0L, 0);
        // (4, 4) is the centre and (2, 4) lies outside the 3x3 grid spanning 3 to 5, so both calls
        // return the same instance.
        assertSame(grid3, grid3.toggleGlobalCell(4, 4));
        assertSame(grid3, grid3.toggleGlobalCell(2, 4));

        ShapeSettings toggled = grid3.toggleGlobalCell(5, 5);
        assertTrue(toggled.selectedGlobal(5, 5));
        assertFalse(toggled.toggleGlobalCell(5, 5).selectedGlobal(5, 5));
        ShapeSettings grid9 = settings(9, 4, 2, 0L, 0);
        assertTrue(grid9.toggleGlobalCell(8, 8).selectedGlobal(8, 8));
        // (8, 8) is index 80, which is bit 16 of maskHigh.
        assertEquals(1 << 16, grid9.toggleGlobalCell(8, 8).maskHigh());
    }

    @Test
    void legacyMaskLandsInTheMiddleOfTheStorageGrid() {
        ShapeSettings legacy = ShapeSettings.fromLegacy5x5(false, 6, (1 << 0) | (1 << 24));

        assertTrue(legacy.selectedGlobal(2, 2));
        assertTrue(legacy.selectedGlobal(6, 6));
        // Legacy bit 0, cell (0, 0) of the 5x5, lands at (2, 2), index 20; bit 24 lands at (6, 6),
        // index 60; and the centre bit 40 is added.
        assertEquals((1L << 20) | (1L << 60) | (1L << ShapeSettings.CENTER_INDEX), legacy.maskLow());
        assertEquals(5, legacy.gridSize());
        assertEquals(6, legacy.depth());
        assertFalse(legacy.enabled());
    }

    @Test
    void gridSizeCyclesAndOnlyTheActiveGridCounts() {
        ShapeSettings settings = settings(3, 4, 2, 0L, 0);
        for (int expected : new int[] {5, 7, 9, 3}) {
            settings = settings.withGridSize(settings.nextGridSize());
            assertEquals(expected, settings.gridSize());
        }

        ShapeSettings.Mask all = ShapeSettings.allMask(9);
        assertEquals(9, settings(3, 4, 2, all.low(), all.high()).selectedCellCount());
        assertEquals(81, settings(9, 4, 2, all.low(), all.high()).selectedCellCount());
        // selected takes coordinates inside the active grid, so x = 3 falls outside a 3-wide grid.
        assertFalse(settings(3, 4, 2, all.low(), all.high()).selected(3, 0));
    }
}
