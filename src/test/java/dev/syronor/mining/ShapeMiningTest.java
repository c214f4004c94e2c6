/*
 * Tests shape breaking on a level and player of its own, apart from the host's. Hitting a block
 * breaks the grid pattern over that layer, the layers in front of it and those behind it. Drops go
 * to the inventory when mining and auto-collect are on, and anything that cannot be taken stays on
 * the ground.
 */
package dev.syronor.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.syronor.TestHost;
import dev.syronor.config.ServerShapeSettings;
import dev.syronor.config.ShapeSettings;

import example.ExampleHost;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShapeMiningTest {
    private final ServerLevel level = new ServerLevel(16);
    private final ServerPlayer player = new ServerPlayer(UUID.randomUUID(), level);

    @BeforeAll
    static void loadMod() {
        // Touching HOST loads the mod once, which registers the handlers that this test's player
        // also breaks through.
        TestHost.HOST.serverPlayer();
    }

    /**
     * Stone from x -20 to 20, y 1 to 12 and z -8 to 8, the player with the given settings.
     */
    private void world(ShapeSettings settings) {
        for (int x = -20; x <= 20; x++) {
            for (int y = 1; y <= 12; y++) {
                for (int z = -8; z <= 8; z++) {
                    level.setBlock(new BlockPos(x, y, z), BlockState.STONE);
                }
            }
        }
        ServerShapeSettings.set(player.getUUID(), settings);
    }

    private Set<BlockPos> breakBlock(BlockPos pos) {
        return ExampleHost.breakBlock(player, pos);
    }

    private List<String> ground() {
        return level.items().stream().map(ItemEntity::getItem).map(ItemStack::toString).toList();
    }

    @Test
    void breakingOneBlockBreaksTheShapeOverItsLayersIntoTheInventory() {
        world(ShapeSettings.defaults());

        Set<BlockPos> expected = new HashSet<>();
        // The default cross, offset along x and y for a player facing north.
        for (int[] cell : new int[][] {{0, 0}, {-1, 0}, {1, 0}, {0, 1}, {0, -1}}) {
            // Front depth 2 and depth 4 give layers -2 to 3, and north is -z, so z runs from 2
            // down to -3: 5 cells times 6 layers is 30 blocks.
            for (int layer = -2; layer < 4; layer++) {
                expected.add(new BlockPos(cell[0], 6 + cell[1], -layer));
            }
        }
        assertEquals(expected, breakBlock(new BlockPos(0, 6, 0)));
        assertEquals("30 stone", player.getInventory().get(0).toString());
        assertTrue(ground().isEmpty());
    }

    @Test
    void axesFollowTheLook() {
        // A new player faces north: forward is north, with east and up as the grid's other two
        // axes.
        assertEquals(new MiningAxes(Direction.NORTH, Direction.EAST, Direction.UP), MiningAxes.fromPlayer(player));
        player.face(Direction.WEST, Direction.DOWN);
        // Looking down, forward is vertical and the grid's up axis takes the horizontal facing.
        assertEquals(new MiningAxes(Direction.DOWN, Direction.NORTH, Direction.WEST), MiningAxes.fromPlayer(player));
        player.face(Direction.SOUTH, Direction.UP);
        assertEquals(new MiningAxes(Direction.UP, Direction.WEST, Direction.NORTH), MiningAxes.fromPlayer(player));
    }

    @Test
    void airBedrockAndUnloadedBlocksAreSkipped() {
        world(ShapeSettings.defaults().withDepth(1).withFrontDepth(0));
        level.setBlock(new BlockPos(16, 7, 0), BlockState.BEDROCK);
        level.setBlock(new BlockPos(16, 5, 0), BlockState.AIR);

        // Depth 1 and front 0 leave one layer. Around (16, 6, 0), (16, 7, 0) is bedrock and (16,
        // 5, 0) is air; (17, 6, 0) is stone yet stays, the case the test name calls unloaded.
        assertEquals(Set.of(new BlockPos(16, 6, 0), new BlockPos(15, 6, 0)), breakBlock(new BlockPos(16, 6, 0)));
        assertEquals(BlockState.BEDROCK, level.getBlockState(new BlockPos(16, 7, 0)));
    }

    @Test
    void whatDoesNotFitStaysOnTheGround() {
        world(ShapeSettings.defaults());
        player.addItem(new ItemStack("dirt", 35 * 64));
        player.addItem(new ItemStack("stone", 60));

        breakBlock(new BlockPos(0, 6, 0));

        assertEquals("64 stone", player.getInventory().get(35).toString());
        // Dirt fills 35 slots and the last slot holds 60 stone, so it takes 4 of the 30 stone; the
        // other 26 stay on the ground as one item each.
        assertEquals(26, ground().size());
    }

    @Test
    void dropsStayOnTheGroundWhenMiningOrAutoCollectIsOff() {
        world(ShapeSettings.defaults().withAutoCollect(false));
        assertEquals(30, breakBlock(new BlockPos(0, 6, 0)).size());
        assertEquals(30, ground().size());

        ServerShapeSettings.set(player.getUUID(), ShapeSettings.defaults().withEnabled(false));
        // With mining disabled, only the hit block breaks, and its one drop joins the 30 already
        // on the ground.
        assertEquals(Set.of(new BlockPos(0, 9, 0)), breakBlock(new BlockPos(0, 9, 0)));
        assertEquals(31, ground().size());
        assertTrue(player.getInventory().stream().allMatch(ItemStack::isEmpty));
    }
}
