/*
 * Extends a single block break into a shape. When a player with shape mining on breaks a block,
 * each selected grid cell is mapped onto the player's MiningAxes, and every block along the
 * forward axis within the configured front and back depth is broken through the player's game
 * mode. A per-player set guards the whole pass so that the nested breaks it triggers return early.
 */
package dev.syronor.mining;

import dev.syronor.config.ServerShapeSettings;
import dev.syronor.config.ShapeSettings;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

@EventBusSubscriber(modid = "syronor")
public final class ShapeMiningHandler {
    // Players currently mining a shape; blocks broken by the shape itself don't start another one.
    private static final Set<UUID> ACTIVE_PLAYERS = new HashSet<>();

    private ShapeMiningHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreakBlock(BreakBlockEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (event.isCanceled()) {
            return;
        }

        UUID playerId = player.getUUID();
        ShapeSettings settings = ServerShapeSettings.get(playerId);
        // add returns false when a shape for this player is already running, so this break is one
        // of that shape's own.
        if (!settings.enabled() || !ACTIVE_PLAYERS.add(playerId)) {
            return;
        }

        try {
            mineShape(level, player, event.getPos(), settings);
        } finally {
            ACTIVE_PLAYERS.remove(playerId);
        }
    }

    private static void mineShape(ServerLevel level, ServerPlayer player, BlockPos origin, ShapeSettings settings) {
        MiningAxes axes = MiningAxes.fromPlayer(player);
        for (int y = 0; y < settings.gridSize(); y++) {
            for (int x = 0; x < settings.gridSize(); x++) {
                if (!settings.selected(x, y)) {
                    continue;
                }

                // Centres the grid on the origin. With gridSize 5, x 0..4 gives u -2..2 and row y
                // 0 gives v 2, the top row. With an even size of 4, u runs -2..1.
                int u = x - settings.gridSize() / 2;
                int v = settings.gridSize() / 2 - y;
                // frontDepth 1 and depth 3 give offsets -1 through 2: one layer behind the broken
                // block and two ahead of it.
                for (int longitudinalOffset = -settings.frontDepth(); longitudinalOffset < settings.depth(); longitudinalOffset++) {
                    if (u == 0 && v == 0 && longitudinalOffset == 0) {
                        continue;
                    }

                    BlockPos target = offset(origin, axes, u, v, longitudinalOffset);
                    if (!level.isLoaded(target)) {
                        continue;
                    }

                    BlockState targetState = level.getBlockState(target);
                    // A negative destroy speed marks an unbreakable block.
                    if (targetState.isAir() || targetState.getDestroySpeed(level, target) < 0.0F) {
                        continue;
                    }

                    player.gameMode.destroyBlock(target);
                }
            }
        }
    }

    private static BlockPos offset(BlockPos origin, MiningAxes axes, int u, int v, int longitudinalOffset) {
        int dx = axes.right().getStepX() * u + axes.up().getStepX() * v + axes.forward().getStepX() * longitudinalOffset;
        int dy = axes.right().getStepY() * u + axes.up().getStepY() * v + axes.forward().getStepY() * longitudinalOffset;
        int dz = axes.right().getStepZ() * u + axes.up().getStepZ() * v + axes.forward().getStepZ() * longitudinalOffset;
        return origin.offset(dx, dy, dz);
    }
}
