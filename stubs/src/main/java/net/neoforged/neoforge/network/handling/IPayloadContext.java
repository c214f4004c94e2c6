package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for NeoForge's IPayloadContext: the player whose connection carried the payload.
 */
@FunctionalInterface
public interface IPayloadContext {
    Player player();
}
