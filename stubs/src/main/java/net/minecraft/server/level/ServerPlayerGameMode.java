package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Stand-in for Minecraft's ServerPlayerGameMode: how a player breaks a block, with the events
 * NeoForge posts on the game bus on the way.
 */
public final class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Unless BreakBlockEvent is cancelled, removes the block and offers its one drop in a
     * BlockDropsEvent; the drops still in the event's list are left on the ground.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, player)).isCanceled()) {
            return false;
        }
        level.setBlock(pos, BlockState.AIR);
        List<ItemEntity> drops = new ArrayList<>();
        drops.add(new ItemEntity(new ItemStack(state.name().toLowerCase(Locale.ROOT), 1)));
        BlockDropsEvent dropsEvent = NeoForge.EVENT_BUS.post(new BlockDropsEvent(drops, player));
        if (!dropsEvent.isCanceled()) {
            dropsEvent.getDrops().forEach(level::addFreshEntity);
        }
        return true;
    }
}
