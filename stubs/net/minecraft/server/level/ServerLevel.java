// Stand-in for Minecraft's ServerLevel: blocks are the generator's layers plus a map of changes.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource;
    private final long seed;
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private final Set<Long> loaded = new HashSet<>();
    private final Map<BlockPos, BlockState> changes = new HashMap<>();

    public ServerLevel(MinecraftServer server, ChunkGenerator generator, long seed) {
        super(server.registryAccess(), OVERWORLD);
        this.chunkSource = new ServerChunkCache(generator);
        this.seed = seed;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public long getSeed() {
        return seed;
    }

    public int getSeaLevel() {
        return chunkSource.getGenerator().getSeaLevel();
    }

    public int getMinY() {
        return chunkSource.getGenerator().getMinY();
    }

    public int getMaxY() {
        return getMinY() + chunkSource.getGenerator().getGenDepth() - 1;
    }

    public StructureManager structureManager() {
        // A new manager each call; Minecraft's level hands back the one manager it holds.
        return new StructureManager(this);
    }

    public ChunkAccess getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.pack(x, z), key -> new ChunkAccess(new ChunkPos(x, z)));
    }

    /** Marks the chunk loaded; true when it was not loaded before, so the game posts its load event as new. */
    public boolean markLoaded(ChunkPos pos) {
        return loaded.add(ChunkPos.pack(pos.x(), pos.z()));
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState changed = changes.get(pos);
        // Unchanged blocks here depend on height alone; Minecraft reads them from the loaded
        // chunk.
        return changed != null ? changed : chunkSource.getGenerator().getBaseState(pos.getY());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and true is always returned; Minecraft returns false when the block
        // does not change.
        changes.put(pos, state);
        return true;
    }
}
