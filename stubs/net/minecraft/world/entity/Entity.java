// Stand-in for Minecraft's Entity: a type, a level, a block position and a UUID.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    /**
     * Minecraft starts a new entity at the origin; this stub starts it at height 64.
     */
    private BlockPos position = new BlockPos(0, 64, 0);

    public Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(position.getX() >> 4, position.getZ() >> 4);
    }
}
