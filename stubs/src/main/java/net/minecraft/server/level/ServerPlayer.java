package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's ServerPlayer: where it looks, its level, its game mode and an
 * inventory of 36 slots.
 */
public final class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final ServerLevel level;
    private final List<ItemStack> inventory = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    private Direction facing = Direction.NORTH;
    private Vec3 lookAngle = new Vec3(0.0, 0.0, -1.0);

    public ServerPlayer(UUID uuid, ServerLevel level) {
        super(uuid);
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }

    /**
     * Turns the player to a horizontal facing, looking straight along it, or straight up or down
     * when vertical is given.
     */
    public void face(Direction horizontal, Direction vertical) {
        facing = horizontal;
        Direction look = vertical == null ? horizontal : vertical;
        lookAngle = new Vec3(look.getStepX(), look.getStepY(), look.getStepZ());
    }

    public Direction getDirection() {
        return facing;
    }

    public Vec3 getLookAngle() {
        return lookAngle;
    }

    public List<ItemStack> getInventory() {
        return Collections.unmodifiableList(inventory);
    }

    /**
     * Fills stacks of the same item and empty slots in slot order; the stack shrinks by what fits.
     */
    public boolean addItem(ItemStack stack) {
        for (int slot = 0; slot < inventory.size() && !stack.isEmpty(); slot++) {
            ItemStack held = inventory.get(slot);
            if (held.isEmpty()) {
                held = stack.copyWithCount(0);
                inventory.set(slot, held);
            }
            if (ItemStack.isSameItem(held, stack)) {
                int moved = Math.min(held.getMaxStackSize() - held.getCount(), stack.getCount());
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
