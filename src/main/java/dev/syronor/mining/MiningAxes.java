/*
 * Turns a server player's view into three block directions for laying out a mining shape. Forward
 * is the axis the look vector points along most, and right and up span the face around it.
 */
package dev.syronor.mining;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public record MiningAxes(Direction forward, Direction right, Direction up) {
    public static MiningAxes fromPlayer(ServerPlayer player) {
        Direction forward = nearestDirection(player.getLookAngle());
        if (forward.getAxis().isHorizontal()) {
            return new MiningAxes(forward, forward.getClockWise(), Direction.UP);
        }

        Direction horizontal = player.getDirection();
        Direction right = horizontal.getClockWise();
        // Looking down while facing north gives right EAST and up NORTH, and looking up gives up
        // SOUTH, so the top of the grid follows the head tilt.
        Direction up = forward == Direction.DOWN ? horizontal : horizontal.getOpposite();
        return new MiningAxes(forward, right, up);
    }

    private static Direction nearestDirection(Vec3 look) {
        double x = Math.abs(look.x);
        double y = Math.abs(look.y);
        double z = Math.abs(look.z);
        // Ties favour x, then y, so an exact diagonal maps to EAST or WEST.
        if (x >= y && x >= z) {
            return look.x >= 0.0 ? Direction.EAST : Direction.WEST;
        }
        if (y >= x && y >= z) {
            return look.y >= 0.0 ? Direction.UP : Direction.DOWN;
        }
        return look.z >= 0.0 ? Direction.SOUTH : Direction.NORTH;
    }
}
