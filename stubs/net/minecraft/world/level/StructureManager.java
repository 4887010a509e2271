// Stand-in for Minecraft's StructureManager: the structure starts held by a chunk.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import java.util.List;
import java.util.function.Predicate;

public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    /**
     * Only starts stored in this chunk are listed; Minecraft follows its references to starts
     * elsewhere.
     */
    public List<StructureStart> startsForStructure(ChunkPos pos, Predicate<Structure> filter) {
        return level.getChunk(pos.x(), pos.z()).getAllStarts().values().stream()
                .filter(start -> filter.test(start.getStructure()))
                .toList();
    }
}
