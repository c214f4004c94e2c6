/*
 * Moves a block's drops straight into the breaking player's inventory when that player's
 * server-side settings have both shape mining and auto-collect on. Whatever does not fit stays in
 * the world as a drop.
 */
package dev.syronor.mining;

import dev.syronor.config.ServerShapeSettings;
import dev.syronor.config.ShapeSettings;

import java.util.Iterator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

@EventBusSubscriber(modid = "syronor")
public final class ShapeDropCollector {
    private ShapeDropCollector() {
    }

    /**
     * Lowest priority lets other handlers change or cancel the drops first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockDrops(BlockDropsEvent event) {
        if (event.isCanceled() || !(event.getBreaker() instanceof ServerPlayer player)) {
            return;
        }

        ShapeSettings settings = ServerShapeSettings.get(player.getUUID());
        if (!settings.enabled() || !settings.autoCollect()) {
            return;
        }

        Iterator<ItemEntity> iterator = event.getDrops().iterator();
        while (iterator.hasNext()) {
            ItemEntity drop = iterator.next();
            // addItem shrinks this copy, so the entity keeps its own stack until the result is
            // known.
            ItemStack remainder = drop.getItem().copy();
            if (remainder.isEmpty()) {
                iterator.remove();
                continue;
            }

            player.addItem(remainder);
            if (remainder.isEmpty()) {
                iterator.remove();
            } else {
                // A stack that is only partly stored, such as 64 items with room for 40, leaves 24
                // on the ground.
                drop.setItem(remainder);
            }
        }
    }
}
