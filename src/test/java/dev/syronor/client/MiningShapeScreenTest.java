/*
 * Drives the mining-shape editor through the host's commands. G opens it, clicks at screen
 * coordinates toggle cells and change controls, and a closing click or escape saves the result
 * both to the local file and to the server's copy for the player.
 */
package dev.syronor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.syronor.TestHost;
import dev.syronor.config.ServerShapeSettings;
import dev.syronor.config.ShapeSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MiningShapeScreenTest {
    private static final Path LOCAL = Path.of("config", "syronor-client.json");

    @BeforeEach
    void reset() {
        TestHost.reset();
    }

    /**
     * The click that hits grid cell (x, y): cells are 18 px apart from (50, 36).
     */
    private static String clickCell(int x, int y) {
        // Aims one pixel inside the cell's top-left corner, so cell (3, 3) gives "click 105 91".
        return "click " + (51 + x * 18) + " " + (37 + y * 18);
    }

    @Test
    void editorChangesCellsControlsAndPresets() {
        TestHost.run("press G", clickCell(3, 3), clickCell(4, 4), clickCell(0, 0),
                "click 225 81", "click 326 103", "click 225 125", "click 225 37", "click 225 59");
        // 36 is six selected cells (the default cross plus (3, 3)) times six layers (depth 5 plus
        // front depth 1).
        assertTrue(TestHost.run("screen").contains("Up to 36 blocks per break"));
        TestHost.run("click 225 217");

        // Cell (3, 3) is storage bit 3 * 9 + 3 = 30. Clicking (4, 4), the centre, and (0, 0),
        // outside the active grid, changes nothing.
        ShapeSettings expected = new ShapeSettings(false, false, 7, 5, 1, ShapeSettings.defaults().maskLow() | 1L << 30, 0);
        assertEquals(expected, ClientShapeConfig.get());

        Object[][] presets = {
            {"click 225 149", ShapeSettings.singleMask()},
            {"click 290 149", ShapeSettings.crossMask()},
            {"click 225 171", ShapeSettings.square3Mask()},
            {"click 290 171", ShapeSettings.allMask(7)},
            {"click 225 193", ShapeSettings.singleMask()},
        };
        for (Object[] preset : presets) {
            // The closing click shuts the screen, so each preset needs G again. Only the mask may
            // differ from expected.
            TestHost.run("press G", (String) preset[0], "click 225 217");
            assertEquals(expected.withMask((ShapeSettings.Mask) preset[1]), ClientShapeConfig.get());
        }
    }

    @Test
    void saveCloseAndEscapeEachSaveOnce() throws IOException {
        for (String close : new String[] {"click 225 217", "click 290 217", "esc"}) {
            Files.deleteIfExists(LOCAL);
            // Read before toggling, since each round flips the cell from whatever the previous
            // round saved.
            boolean selected = ClientShapeConfig.get().selectedGlobal(3, 3);

            assertEquals("[chat] Mining shape saved\n", TestHost.run("press G", clickCell(3, 3), close));

            assertNull(Minecraft.getInstance().screen);
            assertEquals(!selected, ClientShapeConfig.get().selectedGlobal(3, 3));
            assertEquals(ClientShapeConfig.get(), ServerShapeSettings.get(TestHost.HOST.serverPlayer().getUUID()));
            // The file was deleted at the start of the round, so its presence proves this close
            // wrote it.
            assertTrue(Files.exists(LOCAL));
        }
    }
}
