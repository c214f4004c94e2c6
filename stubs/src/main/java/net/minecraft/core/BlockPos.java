package net.minecraft.core;

/**
 * Stand-in for Minecraft's BlockPos.
 */
public record BlockPos(int x, int y, int z) {
    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    @Override
    public String toString() {
        // Minecraft formats a BlockPos as BlockPos{x=1, y=2, z=3} instead.
        return "(" + x + " " + y + " " + z + ")";
    }
}
