package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in for Minecraft's Player, the common type of the client and server players.
 */
public abstract class Player extends Entity {
    protected Player(UUID uuid) {
        super(uuid);
    }
}
