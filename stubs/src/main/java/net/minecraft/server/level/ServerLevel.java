package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft's ServerLevel: a map of blocks, air where nothing is set, loaded only
 * where x and z lie within the loaded radius, and the items lying on the ground.
 */
public final class ServerLevel implements LevelAccessor {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<ItemEntity> items = new ArrayList<>();
    private final int loadedRadius;

    public ServerLevel(int loadedRadius) {
        this.loadedRadius = loadedRadius;
    }

    public boolean isLoaded(BlockPos pos) {
        return Math.abs(pos.x()) <= loadedRadius && Math.abs(pos.z()) <= loadedRadius;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }

    public Map<BlockPos, BlockState> blocks() {
        return Collections.unmodifiableMap(blocks);
    }

    public void addFreshEntity(ItemEntity entity) {
        items.add(entity);
    }

    public List<ItemEntity> items() {
        return items;
    }
}
