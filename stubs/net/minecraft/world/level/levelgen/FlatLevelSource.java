// Stand-in for Minecraft's flat generator: its settings' layers from the bottom up.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class FlatLevelSource extends ChunkGenerator {
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        this.settings = settings;
    }

    public FlatLevelGeneratorSettings settings() {
        return settings;
    }

    @Override
    public BlockState getBaseState(int y) {
        int layer = y - getMinY();
        return layer >= 0 && layer < settings.layers.size() ? settings.layers.get(layer) : Blocks.AIR.defaultBlockState();
    }
}
