package net.minecraft.world.level;

/**
 * Stand-in for Minecraft's LevelAccessor, the level type that block events carry.
 */
public interface LevelAccessor {
}
