package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

/**
 * Stand-in for Minecraft's BlockState: the three blocks of the example world. A negative destroy
 * speed means unbreakable.
 */
public enum BlockState {
    AIR(0.0F),
    STONE(1.5F),
    BEDROCK(-1.0F);

    private final float destroySpeed;

    BlockState(float destroySpeed) {
        this.destroySpeed = destroySpeed;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public float getDestroySpeed(LevelAccessor level, BlockPos pos) {
        return destroySpeed;
    }
}
