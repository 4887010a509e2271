/*
 * These tests check world-generation compat: modded ore in new chunks, modded mob spawns,
 * structure sets in flat worlds, crystal geodes, water in monument boxes, and reservation of
 * structure boxes in flat worlds. Each test rebuilds the game with server config lines through
 * world(), which calls Play.reset, and then inspects "[blocks]" and "[spawns]" output or log
 * lines. Content from other mods is registered once in the @BeforeAll method, and the tests rely
 * on it staying registered across those resets. WorldgenCompatManager.tryReserveFlatStructureBox
 * is also called directly, and it sees reservations left by the chunks generated earlier in the
 * same world.
 */
package com.syvolix.slimequests.world;

import com.syvolix.slimequests.Play;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorldgenCompatTest {
    /**
     * The structure line gives the id, the chunk x and z, and then the box's minimum and maximum
     * x, y and z. This box covers chunk 5,5 (x and z 80 to 95) completely.
     */
    private static final String MONUMENT_AT_5_5 = "structure minecraft:monument 5 5 80 -61 80 137 20 137";

    @BeforeAll
    static void otherModsContent() {
        Play.run("content block oreslimes:slimy_iron_ore c:ores", "content block crystaldepths:budding_diamond",
                "content block crystaldepths:diamond_cluster", "content block crystaldepths:diamond_block",
                "content entity oreslimes:iron_slime MONSTER", "content entity oreslimes:slime_arrow MISC",
                "content block gemmod:budding_ruby", "content block gemmod:ruby_block", "content block gemmod:topaz_block");
    }

    /**
     * Null gives the default server config; otherwise the text holds config lines, one per line.
     */
    private static String world(String serverConfig, String... lines) throws IOException {
        Play.reset(serverConfig);
        return Play.run(lines);
    }

    /**
     * The pattern reads lines like "[blocks] minecraft:air 65536" and gives 65536. An id that is
     * not listed counts as 0, and Pattern.quote makes ':' and '.' in ids match literally.
     */
    private static int blocks(String output, String id) {
        Matcher count = Pattern.compile("\\[blocks] " + Pattern.quote(id) + " (\\d+)").matcher(output);
        return count.find() ? Integer.parseInt(count.group(1)) : 0;
    }

    @Test
    void newChunksOfANormalWorldGetModdedOreInStoneAndDeepslateOnly() throws IOException {
        String out = world(null, "start", "chunk 3 3", "tick", "blocks 3 3");
        assertTrue(blocks(out, "oreslimes:slimy_iron_ore") > 0, out);
        // 16 * 16 * 256 = 65536 air blocks.
        assertEquals(16 * 16 * 256, blocks(out, "minecraft:air"), out);
        // The ore only replaces stone and deepslate, so stone, deepslate and ore together still
        // fill 16 * 16 * 128 = 32768 blocks.
        assertEquals(16 * 16 * 128, blocks(out, "minecraft:stone") + blocks(out, "minecraft:deepslate") + blocks(out, "oreslimes:slimy_iron_ore"));

        // Either turning the flag off or setting the rarity multiplier to zero must leave no ore
        // at all.
        assertEquals(0, blocks(world("enableModdedOreWorldgen = false\n", "start", "chunk 3 3", "tick", "blocks 3 3"), "oreslimes:slimy_iron_ore"));
        assertEquals(0, blocks(world("moddedOreIronRarityMultiplier = 0.0\n", "start", "chunk 3 3", "tick", "blocks 3 3"), "oreslimes:slimy_iron_ore"));
    }

    @Test
    void moddedMobsJoinTheirCategorysSpawnsOnlyWhenEnabled() throws IOException {
        assertFalse(world(null, "start", "spawns MONSTER").contains("oreslimes"));

        String enabled = world("enableModdedMobSpawns = true\nmoddedMobSpawnWeightMultiplier = 2.0\n", "start", "spawns MONSTER", "spawns CREATURE");
        // With multiplier 2.0 the iron slime appears exactly once at weight 20 across both
        // listings, so it joins MONSTER only. The MISC arrow entity never joins any list.
        assertEquals(1, Play.count(enabled, "[spawns] oreslimes:iron_slime weight 20"), enabled);
        assertFalse(enabled.contains("slime_arrow"), enabled);

        String none = world("enableModdedMobSpawns = true\nmoddedMobSpawnWeightMultiplier = 0.0\n", "start", "spawns MONSTER");
        assertFalse(none.contains("oreslimes"), none);
    }

    @Test
    void aFlatWorldPlacesEveryOverworldStructureSetAndLogsTheCoverage() throws IOException {
        String flat = world(null, "start flat");
        assertTrue(flat.contains("Flat overworld now places 9 overworld structure sets, trial chambers with spacing 34 and separation 12"), flat);
        // Seven " is covered" lines must be logged for the flat world.
        assertEquals(7, Play.count(flat, " is covered"), flat);

        // Neither a normal world nor a flat world with the flag off may print any "Flat structure"
        // line.
        assertFalse(world(null, "start normal").contains("Flat structure"));
        assertFalse(world("enableSuperflatVanillaStructures = false\n", "start flat").contains("Flat structure"));
    }

    @Test
    void aFlatChunkGetsACrystalGeodeOfAFoundFamily() throws IOException {
        // A frequency multiplier of 8.0 makes chunk 3,3 get a geode whose shell and crystals
        // appear in the block counts.
        String out = world("crystalGeodeFrequencyMultiplier = 8.0\n", "start flat", "chunk 3 3", "tick", "blocks 3 3");
        assertTrue(out.contains("Found 1 crystal geode families: [crystaldepths:diamond]"), out);
        for (String id : new String[]{"crystaldepths:budding_diamond", "crystaldepths:diamond_block", "crystaldepths:diamond_cluster",
                "minecraft:calcite", "minecraft:smooth_basalt"}) {
            assertTrue(blocks(out, id) > 0, id + "\n" + out);
        }
        // Exactly 256 bedrock, one 16x16 layer, must remain after the geode is placed.
        assertEquals(256, blocks(out, "minecraft:bedrock"));

        String never = world("crystalGeodeFrequencyMultiplier = 0.0\n", "start flat", "chunk 3 3", "tick", "blocks 3 3");
        assertEquals(0, blocks(never, "minecraft:calcite"), never);
    }

    @Test
    void theAllowlistNamesGeodeFamiliesThatDetectionMisses() throws IOException {
        // Each allowlist id names a family once its "_geode" or "_cluster" ending is dropped, so
        // these give gemmod:ruby, gemmod:topaz and gemmod:opal. Opal has no registered blocks, so
        // it is reported and left out, which leaves three families together with the detected
        // crystaldepths:diamond.
        String out = world("crystalGeodeIdAllowlist = [\"gemmod:ruby_geode\", \"gemmod:topaz_cluster\", \"gemmod:opal_geode\"]\n",
                "start flat", "chunk 1 1", "tick");
        assertTrue(out.contains("Found 3 crystal geode families: [crystaldepths:diamond, gemmod:ruby, gemmod:topaz]"), out);
        assertTrue(out.contains("No crystal blocks found for geode family gemmod:opal"), out);
    }

    @Test
    void aMonumentBoxInAFlatWorldFillsWithWaterBelowSeaLevel() throws IOException {
        String out = world(null, "start flat", MONUMENT_AT_5_5, "chunk 5 5", "tick", "blocks 5 5");
        // The whole 16x16 column of chunk 5,5 gets 81 layers of water in a flat world, while the
        // 256 grass blocks stay in place.
        assertEquals(16 * 16 * 81, blocks(out, "minecraft:water"), out);
        assertEquals(256, blocks(out, "minecraft:grass_block"));

        // A normal world gets no water for the same monument.
        assertEquals(0, blocks(world(null, "start normal", MONUMENT_AT_5_5, "chunk 5 5", "tick", "blocks 5 5"), "minecraft:water"));
    }

    @Test
    void trialChambersBesideAReservedMonumentAreRefusedButTheSameReservationIsNot() throws IOException {
        // The trial chambers box in chunk 7,5 lies two chunks from the monument. Its compat
        // reservation is refused, but the structure start itself is kept.
        String out = world(null, "start flat", MONUMENT_AT_5_5, "structure minecraft:trial_chambers 7 5 160 -40 80 180 -20 100",
                "chunk 5 5", "chunk 7 5", "tick");
        assertTrue(out.contains("Refused minecraft:trial_chambers at chunk ChunkPos[x=7, z=5]: too close to minecraft:monument"), out);
        assertTrue(out.contains("Kept the start of minecraft:trial_chambers at chunk ChunkPos[x=7, z=5] without compat work"), out);

        BoundingBox box = new BoundingBox(400, -60, 400, 420, -40, 420);
        // Reserving the same box for the same structure in the same chunk twice succeeds both
        // times.
        assertTrue(WorldgenCompatManager.tryReserveFlatStructureBox(new ChunkPos(25, 25), box, "minecraft:trial_chambers"));
        assertTrue(WorldgenCompatManager.tryReserveFlatStructureBox(new ChunkPos(25, 25), box, "minecraft:trial_chambers"));
    }

    @Test
    void theWorldgenSelfChecksAllPassFromTheProjectRoot() throws IOException {
        String out = world(null, "start", "/slimequests_test worldgen");
        assertTrue(out.contains("[feedback] [Slime Quests Tests] Summary for worldgen: passed=13, failed=0, skipped=0"), out);
    }

    @Test
    void reservationsKeepAChunkLimitAProtectedGapAndClearOfRecordedBoxes() throws IOException {
        // The village is recorded at chunk 12,12 with a box from 192 to 220, which the mineshaft
        // check below overlaps.
        world(null, "start flat", "structure minecraft:village_plains 12 12 192 -61 192 220 -50 220", "chunk 12 12", "tick");
        ChunkPos chunk = new ChunkPos(0, 0);
        assertTrue(WorldgenCompatManager.tryReserveFlatStructureBox(chunk, new BoundingBox(0, -60, 0, 5, -50, 5), "minecraft:monument"));
        // A second reservation in chunk 0,0 fails under the default settings, even with a distant
        // box. The same pair passes below once maxSuperflatMajorStructuresPerChunk is 2.
        assertFalse(WorldgenCompatManager.tryReserveFlatStructureBox(chunk, new BoundingBox(100, -60, 100, 105, -50, 105), "minecraft:shipwreck"));
        // Trial chambers two chunks from the monument are refused, while a shipwreck with the same
        // box is allowed. Moved to chunk 4,0, trial chambers pass.
        assertFalse(WorldgenCompatManager.tryReserveFlatStructureBox(new ChunkPos(2, 0), new BoundingBox(30, -60, 0, 40, -50, 5), "minecraft:trial_chambers"));
        assertTrue(WorldgenCompatManager.tryReserveFlatStructureBox(new ChunkPos(2, 0), new BoundingBox(30, -60, 0, 40, -50, 5), "minecraft:shipwreck"));
        assertTrue(WorldgenCompatManager.tryReserveFlatStructureBox(new ChunkPos(4, 0), new BoundingBox(60, -60, 0, 70, -50, 5), "minecraft:trial_chambers"));
        // The box from 215 to 230 overlaps the recorded village box from 192 to 220, so the
        // mineshaft is refused.
        assertFalse(WorldgenCompatManager.tryReserveFlatStructureBox(new ChunkPos(13, 13), new BoundingBox(215, -55, 215, 230, -45, 230), "minecraft:mineshaft"));

        world("maxSuperflatMajorStructuresPerChunk = 2\n", "start flat");
        assertTrue(WorldgenCompatManager.tryReserveFlatStructureBox(chunk, new BoundingBox(0, -60, 0, 5, -50, 5), "minecraft:monument"));
        assertTrue(WorldgenCompatManager.tryReserveFlatStructureBox(chunk, new BoundingBox(100, -60, 100, 105, -50, 105), "minecraft:shipwreck"));
    }

    @Test
    void aGeodeStaysOutOfAChunkWithAManagedStructureUnlessProtectionIsOff() throws IOException {
        String monument = "structure minecraft:monument 3 3 48 100 48 50 102 50";
        // The monument box at y 100 to 102 in chunk 3,3 keeps the geode out even at frequency 8.0.
        // With overlap protection turned off, calcite appears.
        String kept = world("crystalGeodeFrequencyMultiplier = 8.0\n", "start flat", monument, "chunk 3 3", "tick", "blocks 3 3");
        assertEquals(0, blocks(kept, "minecraft:calcite"), kept);

        String unprotected = world("crystalGeodeFrequencyMultiplier = 8.0\nenableSuperflatStructureOverlapProtection = false\n",
                "start flat", monument, "chunk 3 3", "tick", "blocks 3 3");
        assertTrue(blocks(unprotected, "minecraft:calcite") > 0, unprotected);
    }
}
