// Stand-in for Minecraft's flat settings: bedrock, two dirt, grass block, and the structure sets the world places.
package net.minecraft.world.level.levelgen.flat;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import java.util.List;
import java.util.Optional;

public class FlatLevelGeneratorSettings {
    public final List<BlockState> layers = List.of(Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(),
            Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState());
    /** Open for writing, as an access transformer leaves it. */
    public Optional<List<StructureSet>> structureOverrides;

    public FlatLevelGeneratorSettings(Optional<List<StructureSet>> structureOverrides) {
        this.structureOverrides = structureOverrides;
    }
}
