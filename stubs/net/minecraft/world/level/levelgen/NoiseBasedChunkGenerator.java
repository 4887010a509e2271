// Stand-in for Minecraft's normal generator: deepslate below 0, stone above it up to the surface at 63.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    @Override
    public BlockState getBaseState(int y) {
        if (y < 0) return Blocks.DEEPSLATE.defaultBlockState();
        return (y <= 63 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }
}
