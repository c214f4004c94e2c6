package net.minecraft.world.entity;

import java.util.UUID;

/**
 * Stand-in for Minecraft's Entity: something in the world with a UUID.
 */
public abstract class Entity {
    private final UUID uuid;

    protected Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }
}
