/*
 * Adds worldgen on a running server, driven by switches in the server config. At server start it
 * scans the block and entity registries for modded ores (blocks in c:ores outside the minecraft
 * namespace) and modded non-MISC mobs. If the overworld generator is flat, it also rewrites the
 * flat generator's structure overrides. Chunk load events queue newly generated chunks for each
 * level, and each post level tick drains up to CHUNKS_PER_TICK of them through handleNewChunk,
 * which reserves flat structure boxes, floods monuments, scatters ores and may build a geode.
 * Potential-spawn events add the modded mobs to overworld spawn lists. All state is static and is
 * cleared when the server starts and when it stops.
 */
package com.syvolix.slimequests.world;

import com.syvolix.slimequests.config.SlimeQuestsServerConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Worldgen compatibility that the server config describes: modded ores in new chunks, modded mobs in
 * spawn lists, vanilla structures and crystal geodes in flat worlds, and overlap protection between the
 * flat-world structures this class manages. The chunk load event only queues new chunks; their blocks
 * change on later level ticks, a few chunks a tick.
 */
public final class WorldgenCompatManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SlimeQuestsWorldgen");

    /** Gap in blocks kept between the boxes of a protected conflict pair. */
    private static final int FLAT_STRUCTURE_SPACING_BLOCKS = 32;
    /** Trial chambers' spacing and separation, in chunks, in flat worlds. */
    private static final int FLAT_TRIAL_CHAMBER_SPACING = 34;
    private static final int FLAT_TRIAL_CHAMBER_SEPARATION = 12;
    /**
     * Salt given to the replacement random spread placement that the trial chamber set receives in
     * flat worlds.
     */
    private static final int TRIAL_CHAMBER_SALT = 94251327;
    /**
     * Number of queued chunks handled per level per tick, so a burst of new chunks spreads over
     * several ticks; for example, 100 queued chunks take 25 ticks.
     */
    private static final int CHUNKS_PER_TICK = 4;
    // The iron-like ore profile: veins a chunk, their height band and their size.
    private static final int IRON_VEINS_PER_CHUNK = 10;
    /**
     * IRON_MIN_Y and IRON_MAX_Y are both inclusive, which makes the band 81 heights tall.
     */
    private static final int IRON_MIN_Y = -24;
    private static final int IRON_MAX_Y = 56;
    /**
     * A vein is ORE_VEIN_MIN_SIZE plus nextInt(ORE_VEIN_EXTRA_SIZE) steps long, so 4 to 8
     * placement attempts.
     */
    private static final int ORE_VEIN_MIN_SIZE = 4;
    private static final int ORE_VEIN_EXTRA_SIZE = 5;
    /**
     * Each ore adds its list index to this salt, which gives every ore its own random stream in
     * the same chunk.
     */
    private static final int ORE_SALT = 60011;
    // One geode in this many flat chunks at a multiplier of 1.0; one lining block in BUDDING_CHANCE is budding.
    private static final double GEODE_RARITY = 24.0D;
    /**
     * The geode radius is this value plus nextInt(2), so 5 or 6.
     */
    private static final int GEODE_MIN_RADIUS = 5;
    private static final int BUDDING_CHANCE = 12;
    private static final int GEODE_SALT = 20000;
    /**
     * This id is not in REQUIRED_FLAT_STRUCTURE_LOG_IDS or in the protected pairs. A geode
     * reservation therefore never counts toward the per-chunk limit and never gets the spacing
     * added to its box.
     */
    private static final String GEODE_RESERVATION_ID = "slimequests:crystal_geode";
    /**
     * Base spawn weight for an added mob; the config multiplier scales it and the result is
     * rounded.
     */
    private static final int MODDED_MOB_SPAWN_WEIGHT = 10;

    /**
     * These are the managed ids. Each is logged as covered or not after the overrides are applied,
     * and counts toward the per-chunk limit. A start of one of them must win a reservation, while
     * a start of any other structure is only recorded.
     */
    private static final List<String> REQUIRED_FLAT_STRUCTURE_LOG_IDS = List.of(
            "minecraft:swamp_hut",
            "minecraft:shipwreck",
            "minecraft:desert_pyramid",
            "minecraft:mineshaft",
            "minecraft:ancient_city",
            "minecraft:monument",
            "minecraft:trial_chambers");
    /** Pairs kept FLAT_STRUCTURE_SPACING_BLOCKS apart, listed both ways. */
    private static final Map<String, Set<String>> PROTECTED_FLAT_STRUCTURE_CONFLICTS = Map.of(
            "minecraft:trial_chambers", Set.of("minecraft:monument"),
            "minecraft:monument", Set.of("minecraft:trial_chambers"));
    /**
     * The common c:ores block tag; a block counts as an ore only through its default state.
     */
    private static final TagKey<Block> ORES_TAG = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores"));

    /**
     * Filled in registry iteration order. Because each ore's index salts its random stream, this
     * order decides where each ore's veins go.
     */
    private static final List<Block> MODDED_ORES = new ArrayList<>();
    /**
     * Holds every non-vanilla entity type whose category is not MISC; onPotentialSpawns filters it
     * per event by category.
     */
    private static final List<EntityType<?>> MODDED_MOBS = new ArrayList<>();
    /**
     * A FIFO queue of new chunk positions for each level; a level gets its queue when its first
     * new chunk loads.
     */
    private static final Map<ServerLevel, Deque<ChunkPos>> PENDING_CHUNKS = new HashMap<>();
    /**
     * Holds every recorded box, managed or not, plus geode boxes. Each reservation scans it in
     * full, and only clearState empties it.
     */
    private static final List<FlatStructureReservation> FLAT_STRUCTURE_BOXES = new ArrayList<>();
    /**
     * Compared by identity, so only the exact start object that was refused is skipped later,
     * never an equal copy.
     */
    private static final Set<StructureStart> REFUSED_STARTS = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Found on the first geode attempt. Null means not looked up yet, and an empty list means no
     * families exist.
     */
    private static List<DiscoveredGeodeFamily> geodeFamilies;

    private WorldgenCompatManager() {
    }

    /**
     * One recorded box: the structure id, the chunk it was recorded for, and its box in world
     * block coordinates.
     */
    private record FlatStructureReservation(String structureId, ChunkPos chunkPos, BoundingBox box) {
    }

    /**
     * The block set for one geode. Lining and budding stand in for each other when one is missing,
     * and cluster may be null.
     */
    private record DiscoveredGeodeFamily(String id, Block lining, Block budding, Block cluster) {
    }

    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Empties whatever an earlier server run left in the static fields before this run fills
        // them again.
        clearState();
        for (Block block : BuiltInRegistries.BLOCK) {
            // A null id counts as vanilla, so such a block is skipped.
            if (!isVanilla(BuiltInRegistries.BLOCK.getKey(block)) && block.defaultBlockState().is(ORES_TAG)) MODDED_ORES.add(block);
        }
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (!isVanilla(BuiltInRegistries.ENTITY_TYPE.getKey(type)) && type.getCategory() != MobCategory.MISC) MODDED_MOBS.add(type);
        }
        LOGGER.info("Found {} modded ores and {} modded mobs", MODDED_ORES.size(), MODDED_MOBS.size());

        MinecraftServer server = event.getServer();
        // The null check covers a stem registry that has no overworld entry.
        LevelStem overworld = server.registryAccess().lookupOrThrow(Registries.LEVEL_STEM).getValue(LevelStem.OVERWORLD.location());
        if (SlimeQuestsServerConfig.enableSuperflatVanillaStructures() && overworld != null && overworld.generator() instanceof FlatLevelSource flat) {
            applyFlatStructureOverrides(server, flat);
        }
    }

    public static void onServerStopping(ServerStoppingEvent event) {
        // Dropping the queues and boxes here keeps stale levels and reservations from reaching the
        // next server run.
        clearState();
    }

    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only chunks generated now are queued, not chunks read back from disk. Their blocks
        // change later in onLevelTick, never inside the load event.
        if (event.getLevel() instanceof ServerLevel level && event.isNewChunk()) {
            PENDING_CHUNKS.computeIfAbsent(level, key -> new ArrayDeque<>()).add(event.getChunk().getPos());
        }
    }

    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Deque<ChunkPos> pending = PENDING_CHUNKS.get(level);
        // A level with no queue, or an empty one, does nothing. Chunks come out in the order they
        // loaded.
        for (int handled = 0; pending != null && handled < CHUNKS_PER_TICK && !pending.isEmpty(); handled++) {
            handleNewChunk(level, pending.poll());
        }
    }

    public static void onPotentialSpawns(LevelEvent.PotentialSpawns event) {
        // Only overworld levels are handled, and only when the config switch is on.
        if (!SlimeQuestsServerConfig.enableModdedMobSpawns() || !(event.getLevel() instanceof ServerLevel level) || !Level.OVERWORLD.equals(level.dimension())) {
            return;
        }
        // For example, a multiplier of 0.5 gives round(5.0) = 5, while 0.04 gives round(0.4) = 0,
        // and the check below then adds nothing.
        int weight = (int) Math.round(MODDED_MOB_SPAWN_WEIGHT * SlimeQuestsServerConfig.moddedMobSpawnWeightMultiplier());
        if (weight <= 0) {
            return;
        }
        for (EntityType<?> type : MODDED_MOBS) {
            // Skips a type the list already holds, so a mob is never listed twice; each added
            // entry spawns in groups of 1 to 2.
            if (type.getCategory() == event.getMobCategory() && event.getSpawnerDataList().stream().noneMatch(data -> data.type() == type)) {
                event.addSpawnerData(new MobSpawnSettings.SpawnerData(type, weight, 1, 2));
            }
        }
    }

    /**
     * Resetting geodeFamilies to null makes the next geode attempt look the families up again
     * against the current registries.
     */
    private static void clearState() {
        MODDED_ORES.clear();
        MODDED_MOBS.clear();
        PENDING_CHUNKS.clear();
        FLAT_STRUCTURE_BOXES.clear();
        REFUSED_STARTS.clear();
        geodeFamilies = null;
    }

    private static boolean isVanilla(Identifier id) {
        // An entry with no id is treated as vanilla, so it can never be collected as modded.
        return id == null || "minecraft".equals(id.getNamespace());
    }

    /**
     * Every overworld structure set becomes a flat-world override; trial chambers get the flat spacing.
     */
    private static void applyFlatStructureOverrides(MinecraftServer server, FlatLevelSource flat) {
        Registry<StructureSet> sets = server.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET);
        Registry<Structure> structures = server.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        List<StructureSet> overrides = new ArrayList<>();
        // Set ids are walked in sorted order, so the override list has the same order on every
        // start.
        for (Identifier setId : new TreeSet<>(sets.keySet())) {
            StructureSet set = sets.getValue(setId);
            // A set counts as overworld when any of its structures may generate in any biome
            // tagged as overworld; every other set is left out of the list.
            boolean overworld = set.structures().stream().anyMatch(entry -> entry.structure().biomes().stream().anyMatch(biome -> biome.is(BiomeTags.IS_OVERWORLD)));
            if (!overworld) {
                continue;
            }
            // The trial chamber set keeps its structures but gets a new random spread placement
            // with the flat spacing and separation. Every other overworld set is passed through
            // unchanged.
            overrides.add(containsStructure(set, structures, "minecraft:trial_chambers")
                    ? new StructureSet(set.structures(), new RandomSpreadStructurePlacement(FLAT_TRIAL_CHAMBER_SPACING, FLAT_TRIAL_CHAMBER_SEPARATION, TRIAL_CHAMBER_SALT))
                    : set);
        }
        // Overwrites whatever override list the flat settings held before with this list.
        flat.settings().structureOverrides = Optional.of(overrides);
        LOGGER.info("Flat overworld now places {} overworld structure sets, trial chambers with spacing {} and separation {}",
                overrides.size(), FLAT_TRIAL_CHAMBER_SPACING, FLAT_TRIAL_CHAMBER_SEPARATION);
        // This only logs; an id reported as NOT covered changes nothing.
        for (String id : REQUIRED_FLAT_STRUCTURE_LOG_IDS) {
            boolean covered = overrides.stream().anyMatch(set -> containsStructure(set, structures, id));
            LOGGER.info("Flat structure {} is {}", id, covered ? "covered" : "NOT covered");
        }
    }

    private static boolean containsStructure(StructureSet set, Registry<Structure> structures, String id) {
        // Compares the string form of the registry key, such as "minecraft:monument". A structure
        // missing from the registry gives "null" and never matches.
        return set.structures().stream().anyMatch(entry -> id.equals(String.valueOf(structures.getKey(entry.structure()))));
    }

    private static boolean isFlatOverworld(ServerLevel level) {
        // Checks the level's live generator, so a flat overworld is recognised on every chunk
        // without relying on the startup override.
        return Level.OVERWORLD.equals(level.dimension()) && level.getChunkSource().getGenerator() instanceof FlatLevelSource;
    }

    private static void handleNewChunk(ServerLevel level, ChunkPos chunkPos) {
        // Reservation runs first so that REFUSED_STARTS is filled before the monument flooding
        // checks it. The geode comes last, so its box is weighed against this chunk's structure
        // boxes.
        boolean flat = isFlatOverworld(level);
        if (flat && SlimeQuestsServerConfig.enableSuperflatStructureOverlapProtection()) {
            reserveFlatStructureStarts(level, chunkPos);
        }
        fillOceanMonumentWaterIfNeeded(level, chunkPos);
        if (SlimeQuestsServerConfig.enableModdedOreWorldgen()) {
            placeModdedOres(level, chunkPos);
        }
        if (flat && SlimeQuestsServerConfig.enableCrystalGeodes()) {
            tryCrystalGeode(level, chunkPos);
        }
    }

    /**
     * Starts are taken in id order. Managed structures ask for a reservation; any other start is recorded
     * so managed ones keep clear of it. A refused start cannot be taken out of the chunk's unmodifiable
     * start map, so it is only marked and left alone by the later steps.
     */
    private static void reserveFlatStructureStarts(ServerLevel level, ChunkPos chunkPos) {
        Registry<Structure> structures = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        // Starts are read from the chunk itself, so only structures whose start sits in this chunk
        // are seen here.
        List<StructureStart> starts = new ArrayList<>(level.getChunk(chunkPos.x(), chunkPos.z()).getAllStarts().values());
        // Sorting by id makes the result independent of map order. In one chunk,
        // "minecraft:monument" sorts before "minecraft:trial_chambers", so the monument reserves
        // first and the chamber is the one checked against it.
        starts.sort(Comparator.comparing(start -> String.valueOf(structures.getKey(start.getStructure()))));
        for (StructureStart start : starts) {
            // Invalid starts place nothing, so they neither reserve nor block.
            if (!start.isValid()) {
                continue;
            }
            String id = String.valueOf(structures.getKey(start.getStructure()));
            if (!REQUIRED_FLAT_STRUCTURE_LOG_IDS.contains(id)) {
                // An unmanaged start is never refused; its box only becomes an obstacle for later
                // managed reservations.
                rememberExistingFlatStructureBox(id, chunkPos, start.getBoundingBox());
            } else if (!tryReserveFlatStructureBox(chunkPos, start.getBoundingBox(), id)) {
                REFUSED_STARTS.add(start);
                logUnmodifiableStartMapSkip(id, chunkPos);
            }
        }
    }

    /**
     * Refuses when the chunk already holds the configured number of managed reservations, or when the box
     * meets a recorded box (widened by the spacing for a protected pair). A recorded reservation of the same
     * structure at the same chunk is no conflict. Otherwise the reservation is recorded.
     */
    static boolean tryReserveFlatStructureBox(ChunkPos chunkPos, BoundingBox box, String structureId) {
        // Only the partner of a protected pair widens the check. Example: a monument box runs to
        // maxX 57, and a trial chamber box starts at minX 80. Widened by 32, the chamber starts at
        // 48, so it meets the monument (if y and z overlap too) and is refused.
        Set<String> protectedFrom = PROTECTED_FLAT_STRUCTURE_CONFLICTS.getOrDefault(structureId, Set.of());
        boolean alreadyReserved = false;
        int managedInChunk = 0;
        for (FlatStructureReservation reservation : FLAT_STRUCTURE_BOXES) {
            if (isSameReservationCandidate(chunkPos, structureId, reservation)) {
                logSelfReservationIgnored(structureId, chunkPos);
                alreadyReserved = true;
                continue;
            }
            // Only managed ids count toward the limit, so unmanaged boxes and geodes never fill a
            // chunk.
            if (reservation.chunkPos().equals(chunkPos) && REQUIRED_FLAT_STRUCTURE_LOG_IDS.contains(reservation.structureId())) {
                managedInChunk++;
            }
            BoundingBox checked = protectedFrom.contains(reservation.structureId()) ? box.inflatedBy(FLAT_STRUCTURE_SPACING_BLOCKS) : box;
            // Any intersection refuses, including one with an unmanaged box or a geode, and it
            // returns before the count check.
            if (checked.intersects(reservation.box())) {
                LOGGER.info("Refused {} at chunk {}: too close to {} at chunk {}", structureId, chunkPos, reservation.structureId(), reservation.chunkPos());
                return false;
            }
        }
        // The limit is checked after the whole scan. With a limit of 1 and one other managed
        // reservation in the chunk, this call is refused. A limit of 0 or less refuses every call,
        // geodes included.
        if (managedInChunk >= SlimeQuestsServerConfig.maxSuperflatMajorStructuresPerChunk()) {
            LOGGER.info("Refused {} at chunk {}: the chunk already holds {} managed structures", structureId, chunkPos, managedInChunk);
            return false;
        }
        // A repeat call for the same id and chunk returns true without adding a second entry, so
        // handling the chunk again does not grow the list.
        if (!alreadyReserved) {
            FLAT_STRUCTURE_BOXES.add(new FlatStructureReservation(structureId, chunkPos, box));
        }
        return true;
    }

    private static void rememberExistingFlatStructureBox(String structureId, ChunkPos chunkPos, BoundingBox box) {
        for (FlatStructureReservation reservation : FLAT_STRUCTURE_BOXES) {
            // Once an id and chunk pair is recorded, the first box stays and later ones for the
            // same pair are dropped.
            if (isSameReservationCandidate(chunkPos, structureId, reservation)) {
                return;
            }
        }
        FLAT_STRUCTURE_BOXES.add(new FlatStructureReservation(structureId, chunkPos, box));
    }

    private static boolean isSameReservationCandidate(ChunkPos chunkPos, String structureId, FlatStructureReservation reservation) {
        return reservation.chunkPos().equals(chunkPos) && reservation.structureId().equals(structureId);
    }

    private static void logSelfReservationIgnored(String structureId, ChunkPos chunkPos) {
        LOGGER.debug("Ignored {} at chunk {}: it is the same reservation, not a conflict", structureId, chunkPos);
    }

    private static void logUnmodifiableStartMapSkip(String structureId, ChunkPos chunkPos) {
        LOGGER.info("Kept the start of {} at chunk {} without compat work: the chunk's start map is unmodifiable", structureId, chunkPos);
    }

    /**
     * In a flat overworld, air inside a monument start's box, within this chunk and below sea level,
     * becomes water.
     */
    private static void fillOceanMonumentWaterIfNeeded(ServerLevel level, ChunkPos chunkPos) {
        // Runs whether or not overlap protection is on; only the flat overworld check gates it.
        if (!isFlatOverworld(level)) {
            return;
        }
        // Looked up on every call. The predicate below matches starts by identity against this
        // value.
        Structure monument = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Identifier.fromNamespaceAndPath("minecraft", "monument"));
        // These are the starts the structure manager reports for this chunk.
        for (StructureStart start : level.structureManager().startsForStructure(chunkPos, structure -> structure == monument)) {
            // A refused start keeps its place in the chunk's start map, so the refusal mark is the
            // only thing that keeps it from being flooded.
            if (!start.isValid() || REFUSED_STARTS.contains(start)) {
                continue;
            }
            BoundingBox box = start.getBoundingBox();
            // Water stops one block below sea level. For example, with sea level 63 and a box top
            // of 80, y runs from the box bottom to 62.
            int maxY = Math.min(box.maxY(), level.getSeaLevel() - 1);
            // x and z are clamped to both the box and this chunk's 16 columns, so each chunk
            // floods only its own slice of the monument.
            for (int x = Math.max(box.minX(), chunkPos.getMinBlockX()); x <= Math.min(box.maxX(), chunkPos.getMinBlockX() + 15); x++) {
                for (int z = Math.max(box.minZ(), chunkPos.getMinBlockZ()); z <= Math.min(box.maxZ(), chunkPos.getMinBlockZ() + 15); z++) {
                    for (int y = box.minY(); y <= maxY; y++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        if (level.getBlockState(pos).isAir()) {
                            // Flag 2 sends the change to clients without updating neighbouring
                            // blocks.
                            level.setBlock(pos, Blocks.WATER.defaultBlockState(), 2);
                        }
                    }
                }
            }
        }
    }

    private static RandomSource chunkRandom(ServerLevel level, ChunkPos chunkPos, long salt) {
        // The seed comes only from the world seed, the chunk coordinates and the salt. The same
        // chunk and salt therefore always give the same stream, no matter when the chunk is
        // handled.
        return RandomSource.create(level.getSeed() ^ (chunkPos.x() * 341873128712L + chunkPos.z() * 132897987541L) ^ salt);
    }

    /**
     * Small veins at random heights in the iron band, replacing stone and deepslate only.
     */
    private static void placeModdedOres(ServerLevel level, ChunkPos chunkPos) {
        // A multiplier of 1.0 gives 10 veins per ore per chunk, 0.25 gives round(2.5) = 3, and a
        // multiplier near zero gives none.
        int veins = (int) Math.round(IRON_VEINS_PER_CHUNK * SlimeQuestsServerConfig.moddedOreIronRarityMultiplier());
        for (int index = 0; index < MODDED_ORES.size(); index++) {
            BlockState ore = MODDED_ORES.get(index).defaultBlockState();
            // Each ore has its own stream, so adding or removing an ore moves the veins of every
            // ore after it in the list.
            RandomSource random = chunkRandom(level, chunkPos, ORE_SALT + index);
            for (int vein = 0; vein < veins; vein++) {
                int x = random.nextInt(16);
                // nextInt(81) adds 0 to 80 to -24, so the start height is uniform over -24 to 56.
                int y = IRON_MIN_Y + random.nextInt(IRON_MAX_Y - IRON_MIN_Y + 1);
                int z = random.nextInt(16);
                int size = ORE_VEIN_MIN_SIZE + random.nextInt(ORE_VEIN_EXTRA_SIZE);
                for (int block = 0; block < size; block++) {
                    BlockPos pos = new BlockPos(chunkPos.getMinBlockX() + x, y, chunkPos.getMinBlockZ() + z);
                    BlockState present = level.getBlockState(pos);
                    if (present.is(Blocks.STONE) || present.is(Blocks.DEEPSLATE)) {
                        level.setBlock(pos, ore, 2);
                    }
                    // The vein wanders one block at a time and stays inside the chunk.
                    x = Math.max(0, Math.min(15, x + random.nextInt(3) - 1));
                    // y is not clamped, so a vein of up to 8 steps can drift a few blocks past
                    // either end of the band.
                    y += random.nextInt(3) - 1;
                    z = Math.max(0, Math.min(15, z + random.nextInt(3) - 1));
                }
            }
        }
    }

    private static void tryCrystalGeode(ServerLevel level, ChunkPos chunkPos) {
        // The lookup needs the level's registries, so it happens here on first use rather than at
        // server start.
        if (geodeFamilies == null) {
            geodeFamilies = discoverCrystalGeodes(level);
        }
        RandomSource random = chunkRandom(level, chunkPos, GEODE_SALT);
        // The chance per chunk is multiplier / 24. A multiplier of 1.0 gives about 4.2% and 2.0
        // about 8.3%, while 24 or more builds a geode in every flat chunk. The draw happens before
        // the family pick, so both stay fixed for a given chunk.
        if (geodeFamilies.isEmpty() || random.nextDouble() >= SlimeQuestsServerConfig.crystalGeodeFrequencyMultiplier() / GEODE_RARITY) {
            return;
        }
        DiscoveredGeodeFamily family = geodeFamilies.get(random.nextInt(geodeFamilies.size()));
        // The geode is centred on the chunk's middle column, at offset 8, 8.
        generateCrystalGeode(level, chunkPos.getMinBlockX() + 8, chunkPos.getMinBlockZ() + 8, family,
                SlimeQuestsServerConfig.enableSuperflatStructureOverlapProtection(), random);
    }

    /**
     * A modded block ns:budding_X beside a block ns:X_cluster makes family X of ns; allowlist ids such as
     * ns:budding_X, ns:X_cluster or ns:X_geode name families that this detection misses.
     */
    private static List<DiscoveredGeodeFamily> discoverCrystalGeodes(ServerLevel level) {
        Registry<Block> blocks = level.registryAccess().lookupOrThrow(Registries.BLOCK);
        Map<String, DiscoveredGeodeFamily> families = new LinkedHashMap<>();
        // Ids are walked in sorted order so families are added in a stable order. The index pick
        // in tryCrystalGeode depends on that order.
        for (Identifier id : new TreeSet<>(blocks.keySet())) {
            String path = id.getPath();
            // substring(8) drops "budding_". For example, mod:budding_ruby together with
            // mod:ruby_cluster makes the family ruby of mod.
            if (!isVanilla(id) && path.startsWith("budding_")
                    && blocks.keySet().contains(Identifier.fromNamespaceAndPath(id.getNamespace(), path.substring(8) + "_cluster"))) {
                addGeodeFamily(families, blocks, id.getNamespace(), path.substring(8));
            }
        }
        for (String entry : SlimeQuestsServerConfig.crystalGeodeIdAllowlist()) {
            Identifier id = Identifier.parse(entry.trim());
            // Strips one leading budding_ and one trailing _geode, _cluster or _block, so
            // mod:ruby_geode, mod:budding_ruby and mod:ruby_block all name ruby. Allowlist entries
            // skip the vanilla check.
            addGeodeFamily(families, blocks, id.getNamespace(), id.getPath().replaceFirst("^budding_", "").replaceFirst("_(geode|cluster|block)$", ""));
        }
        LOGGER.info("Found {} crystal geode families: {}", families.size(), families.keySet());
        return new ArrayList<>(families.values());
    }

    private static void addGeodeFamily(Map<String, DiscoveredGeodeFamily> families, Registry<Block> blocks, String namespace, String name) {
        // With only one of budding_X and X_block present, that block fills both roles. putIfAbsent
        // keeps the first family found for a key, so detection wins over the allowlist for the
        // same name.
        Block budding = blockOrNull(blocks, namespace, "budding_" + name);
        Block lining = blockOrNull(blocks, namespace, name + "_block");
        if (budding == null && lining == null) {
            LOGGER.warn("No crystal blocks found for geode family {}:{}", namespace, name);
            return;
        }
        families.putIfAbsent(namespace + ":" + name, new DiscoveredGeodeFamily(namespace + ":" + name,
                lining != null ? lining : budding, budding != null ? budding : lining, blockOrNull(blocks, namespace, name + "_cluster")));
    }

    private static Block blockOrNull(Registry<Block> blocks, String namespace, String path) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, path);
        // Checking key membership first makes an absent id give null, which the callers test for.
        return blocks.keySet().contains(id) ? blocks.getValue(id) : null;
    }

    /**
     * Builds a geode resting on the surface at x, z: a smooth basalt and calcite shell, the family's
     * crystal lining with budding blocks, a hollow inside and clusters on the budding blocks. With
     * protection on, its box must first get a reservation.
     */
    private static boolean generateCrystalGeode(ServerLevel level, int x, int z, DiscoveredGeodeFamily family, boolean protect, RandomSource random) {
        // Always draws from the chunk's stream, so the radius is fixed by the chunk and salt.
        int radius = GEODE_MIN_RADIUS + random.nextInt(2);
        int surface = level.getMinY();
        // Climbs from the world bottom until the block above is air, so surface ends on the
        // highest solid block of a column without gaps.
        while (surface < level.getMaxY() && !level.getBlockState(new BlockPos(x, surface + 1, z)).isAir()) {
            surface++;
        }
        // The sphere's bottom is centerY - radius = surface - 1, one block into the ground. For
        // example, surface 3 and radius 5 give centre 7 and box y from 2 to 12.
        int centerY = surface + radius - 1;
        ChunkPos chunkPos = new ChunkPos(x >> 4, z >> 4);
        BoundingBox box = new BoundingBox(x - radius, centerY - radius, z - radius, x + radius, centerY + radius, z + radius);
        // The box is the cube around the sphere, reserved against this chunk; a refusal leaves
        // every block untouched.
        if (protect && !tryReserveFlatStructureBox(chunkPos, box, GEODE_RESERVATION_ID)) {
            LOGGER.info("Skipped the {} geode at chunk {}: its box is in a protected structure slot", family.id(), chunkPos);
            return false;
        }
        List<BlockPos> budding = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    BlockPos pos = new BlockPos(x + dx, centerY + dy, z + dz);
                    // Shells by distance d: up to r-2.5 is the hollow, up to r-1.5 the crystal
                    // lining, up to r-0.5 calcite, and up to r+0.5 smooth basalt. For r = 5 these
                    // end at 2.5, 3.5, 4.5 and 5.5. Bedrock and positions below the world are left
                    // as they are.
                    if (distance > radius + 0.5D || pos.getY() < level.getMinY() || level.getBlockState(pos).is(Blocks.BEDROCK)) {
                        continue;
                    }
                    BlockState state;
                    if (distance <= radius - 2.5D) {
                        state = Blocks.AIR.defaultBlockState();
                    } else if (distance <= radius - 1.5D) {
                        // Each lining block has a 1 in 12 chance of being budding, and its
                        // position is kept for the cluster pass.
                        boolean isBudding = random.nextInt(BUDDING_CHANCE) == 0;
                        state = (isBudding ? family.budding() : family.lining()).defaultBlockState();
                        if (isBudding) {
                            budding.add(pos);
                        }
                    } else {
                        state = (distance <= radius - 0.5D ? Blocks.CALCITE : Blocks.SMOOTH_BASALT).defaultBlockState();
                    }
                    level.setBlock(pos, state, 2);
                }
            }
        }
        for (BlockPos pos : budding) {
            // The cluster grows on the budding block's face toward the hollow, along its longest axis.
            int dx = x - pos.getX();
            int dy = centerY - pos.getY();
            int dz = z - pos.getZ();
            int ax = Math.abs(dx);
            int ay = Math.abs(dy);
            int az = Math.abs(dz);
            BlockPos face = ax >= ay && ax >= az ? pos.offset(Integer.signum(dx), 0, 0)
                    : ay >= az ? pos.offset(0, Integer.signum(dy), 0) : pos.offset(0, 0, Integer.signum(dz));
            // Placed only into air, so a face already holding the shell or another cluster is
            // skipped, and a family without a cluster places none.
            if (family.cluster() != null && level.getBlockState(face).isAir()) {
                level.setBlock(face, family.cluster().defaultBlockState(), 2);
            }
        }
        LOGGER.info("Generated a {} geode at {} {} {}", family.id(), x, centerY, z);
        return true;
    }
}
