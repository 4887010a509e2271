// Stand-in for Minecraft's ChunkGenerator: the block a fresh chunk has at each height.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkGenerator {
    public int getSeaLevel() {
        return 63;
    }

    public int getMinY() {
        return -64;
    }

    public int getGenDepth() {
        return 384;
    }

    public abstract BlockState getBaseState(int y);
}
