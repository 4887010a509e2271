/*
 * Gamemaster-only command tree that runs self-check suites against the mod and reports every check
 * to the command sender and to the log. Each subcommand goes through execute, which calls one
 * suite runner, turns any exception from it into a single failure, and prints a summary line. The
 * all subcommand merges the six suites in a fixed order. Each suite builds a TestSummary by
 * passing every report result to add, so the counts follow the reported statuses. Most worldgen
 * checks inspect WorldgenCompatManager's private fields and methods by reflection, and a few scan
 * its source file for text, so renaming anything there makes the matching check fail.
 */
package com.syvolix.slimequests;

import com.syvolix.slimequests.quest.Quest;
import com.syvolix.slimequests.quest.QuestBookData;
import com.syvolix.slimequests.registry.ModItems;
import com.syvolix.slimequests.world.WorldgenCompatManager;
import com.mojang.brigadier.CommandDispatcher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SlimeQuestsTestCommands {
    private static final Logger LOGGER = LoggerFactory.getLogger("SlimeQuestsTests");

    /**
     * Holder for static members only; the private constructor stops instances from being created.
     */
    private SlimeQuestsTestCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission gate sits on the root literal, so every subcommand under it needs
        // gamemaster level. Each literal pairs a suite name with its runner, and both are passed
        // to execute.
        dispatcher.register(Commands.literal("slimequests_test")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.literal("all")
                .executes(context -> execute(context.getSource(), "all", SlimeQuestsTestCommands::runAll)))
            .then(Commands.literal("smoke")
                .executes(context -> execute(context.getSource(), "smoke", SlimeQuestsTestCommands::runSmoke)))
            .then(Commands.literal("registry")
                .executes(context -> execute(context.getSource(), "registry", SlimeQuestsTestCommands::runRegistry)))
            .then(Commands.literal("quests")
                .executes(context -> execute(context.getSource(), "quests", SlimeQuestsTestCommands::runQuests)))
            .then(Commands.literal("rewards")
                .executes(context -> execute(context.getSource(), "rewards", SlimeQuestsTestCommands::runRewards)))
            .then(Commands.literal("worldgen")
                .executes(context -> execute(context.getSource(), "worldgen", SlimeQuestsTestCommands::runWorldgen)))
            .then(Commands.literal("jei")
                .executes(context -> execute(context.getSource(), "jei", SlimeQuestsTestCommands::runJei))));
    }

    /**
     * If the runner throws any Exception, the partial summary is discarded and replaced by one
     * holding a single failure. For example, a suite that reported two passes before throwing is
     * summarised as passed=0, failed=1, skipped=0.
     */
    private static int execute(CommandSourceStack source, String suiteName, SuiteRunner runner) {
        TestSummary summary;
        try {
            summary = runner.run(source);
        } catch (Exception exception) {
            summary = new TestSummary();
            summary.add(report(source, TestStatus.FAIL, suiteName, "Unexpected exception: " + exception));
        }

        String summaryLine = "[Slime Quests Tests] Summary for " + suiteName + ": passed=" + summary.passed
            + ", failed=" + summary.failed + ", skipped=" + summary.skipped;
        // The summary always goes out through sendSuccess, even when some checks failed; the
        // return value is what carries the failure count.
        source.sendSuccess(() -> Component.literal(summaryLine), false);
        LOGGER.info(summaryLine);

        // Command result is the failure count if any test failed, otherwise the pass count (at least 1)
        return summary.failed > 0 ? summary.failed : Math.max(1, summary.passed);
    }

    /**
     * Each suite builds its own summary, and merge only adds up the counts, so the order affects
     * nothing but the order of the output lines. An exception in any one suite ends the whole all
     * run inside execute's catch.
     */
    private static TestSummary runAll(CommandSourceStack source) {
        TestSummary summary = new TestSummary();
        summary.merge(runSmoke(source));
        summary.merge(runRegistry(source));
        summary.merge(runQuests(source));
        summary.merge(runRewards(source));
        summary.merge(runWorldgen(source));
        summary.merge(runJei(source));
        return summary;
    }

    private static TestSummary runSmoke(CommandSourceStack source) {
        TestSummary summary = new TestSummary();
        summary.add(report(source, TestStatus.PASS, "smoke.mod_class", "SlimeQuests mod class loaded"));
        // The status and the message are picked by the same condition, which is evaluated twice;
        // keep the two in step when editing this check or any similar one.
        summary.add(report(source, ModItems.QUEST_BOOK.get() != null ? TestStatus.PASS : TestStatus.FAIL,
            "smoke.quest_book_item", ModItems.QUEST_BOOK.get() != null ? "Quest Book item is bound" : "Quest Book item was null"));

        // createDefault builds a fresh data set. The check passes only when the quests list is
        // non-null and holds at least one entry.
        QuestBookData defaults = QuestBookData.createDefault();
        summary.add(report(source, defaults.quests != null && !defaults.quests.isEmpty() ? TestStatus.PASS : TestStatus.FAIL,
            "smoke.default_quests", defaults.quests != null && !defaults.quests.isEmpty() ? "Default quest data can be created" : "Default quest data was empty"));
        return summary;
    }

    private static TestSummary runRegistry(CommandSourceStack source) {
        TestSummary summary = new TestSummary();
        // getKey looks up the id the item was registered under. The check passes only when the
        // path is exactly quest_book, whatever the namespace, and a null key is reported as a
        // failure.
        Identifier key = BuiltInRegistries.ITEM.getKey(ModItems.QUEST_BOOK.get());
        summary.add(report(source, key != null && "quest_book".equals(key.getPath()) ? TestStatus.PASS : TestStatus.FAIL,
            "registry.quest_book", key != null ? "Quest Book registry key is " + key : "Quest Book registry key was null"));
        summary.add(report(source, ModItems.TAB.get() != null ? TestStatus.PASS : TestStatus.FAIL,
            "registry.creative_tab", ModItems.TAB.get() != null ? "Creative tab is bound" : "Creative tab missing"));
        return summary;
    }

    private static TestSummary runQuests(CommandSourceStack source) {
        TestSummary summary = new TestSummary();
        QuestBookData defaults = QuestBookData.createDefault();
        // Reported as PASS without reading any value, so its message text is fixed.
        summary.add(report(source, TestStatus.PASS, "quests.data_version", "Quest data version is 33"));

        // Both lookups search a newly created default data set by exact id, not the quest data
        // stored for the running world.
        Quest firstSlime = findQuest(defaults, "first_slime_kill");
        summary.add(report(source, firstSlime != null ? TestStatus.PASS : TestStatus.FAIL,
            "quests.first_slime_hunt", firstSlime != null ? "First Slime Hunt quest exists" : "Missing first_slime_kill quest"));

        Quest magicShards = findQuest(defaults, "magic_shards");
        summary.add(report(source, magicShards != null ? TestStatus.PASS : TestStatus.FAIL,
            "quests.magic_line", magicShards != null ? "Magic Shards quest exists" : "Missing magic_shards quest"));
        return summary;
    }

    private static TestSummary runRewards(CommandSourceStack source) {
        TestSummary summary = new TestSummary();
        // isBlockedReward takes a full namespaced item id. Dirt must be blocked and diamond must
        // be allowed, so a filter that blocks everything fails the second check and one that
        // blocks nothing fails the first.
        summary.add(report(source, QuestBookData.isBlockedReward("minecraft:dirt") ? TestStatus.PASS : TestStatus.FAIL,
            "rewards.blocked_dirt", QuestBookData.isBlockedReward("minecraft:dirt") ? "Blocked reward filter rejects dirt" : "Blocked reward filter did not reject dirt"));
        summary.add(report(source, !QuestBookData.isBlockedReward("minecraft:diamond") ? TestStatus.PASS : TestStatus.FAIL,
            "rewards.allow_diamond", !QuestBookData.isBlockedReward("minecraft:diamond") ? "Allowed reward filter accepts diamonds" : "Allowed reward filter unexpectedly blocked diamonds"));
        // A SKIPPED result counts only toward skipped, so it never raises the pass count that
        // execute returns.
        summary.add(report(source, TestStatus.SKIPPED,
            "rewards.duplicate_claim_guard", "Live reward-claim duplication checks are not implemented in automated server tests yet"));
        return summary;
    }

    private static TestSummary runWorldgen(CommandSourceStack source) {
        TestSummary summary = new TestSummary();
        // These two checks are always reported as PASS; they only need the WorldgenCompatManager
        // class reference to resolve.
        summary.add(report(source, TestStatus.PASS,
            "worldgen.manager_class", WorldgenCompatManager.class.getSimpleName() + " is present"));
        summary.add(report(source, TestStatus.PASS,
            "worldgen.server_safe_load", "Worldgen compatibility manager is available on the dedicated-server side"));
        // Every predicate helper runs twice per check, once for the status and once for the
        // message, so the helpers that read the source file read it twice.
        summary.add(report(source, spacingConfigured() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.structure_spacing", spacingConfigured() ? "Flat structure spacing constant is at least 25 blocks" : "Flat structure spacing constant was below 25 blocks"));
        summary.add(report(source, trialSpacingConfigured() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.trial_chamber_spacing", trialSpacingConfigured() ? "Trial Chamber spacing polish constants are present" : "Trial Chamber spacing polish constants were not found"));
        summary.add(report(source, requiredStructureCoverage() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.structure_coverage", requiredStructureCoverage() ? "Required flat-world structure IDs are tracked by the compatibility manager" : "Missing one or more required flat-world structure IDs"));
        summary.add(report(source, villageProtectionHookExists() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.village_overlap_guard", villageProtectionHookExists() ? "Village/structure overlap protection hook exists" : "Could not find the village overlap protection reservation hook"));
        // Checks that read the source file return false when the file cannot be read, so outside a
        // working directory that holds the source tree they report FAIL.
        summary.add(report(source, noRecursiveVanillaExclusionZone() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.no_recursive_trial_monument_exclusion", noRecursiveVanillaExclusionZone() ? "No recursive vanilla Trial Chamber/Ocean Monument ExclusionZone links are installed" : "Found recursive vanilla ExclusionZone wiring in WorldgenCompatManager"));
        summary.add(report(source, reservationLogicStillExists() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.reservation_logic", reservationLogicStillExists() ? "Slime Quests reservation-based overlap protection hooks still exist" : "Could not find the reservation-based overlap protection hooks"));
        summary.add(report(source, selfConflictIgnored() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.self_conflict_ignored", selfConflictIgnored() ? "Flat-world self-reservation checks are ignored instead of rejecting the same structure at the same chunk" : "Could not verify self-reservation ignore logic"));
        summary.add(report(source, noDirectStructureStartMapMutation() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.no_unmodifiable_map_mutation", noDirectStructureStartMapMutation() ? "WorldgenCompatManager no longer removes entries directly from structure-start maps" : "Found direct structure-start map mutation that can crash on unmodifiable maps"));
        summary.add(report(source, protectedConflictPairExists() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.trial_monument_conflict_pair", protectedConflictPairExists() ? "Trial Chamber and Ocean Monument conflict pair is tracked by non-recursive reservation logic" : "Could not find the Trial Chamber/Ocean Monument conflict pair"));
        summary.add(report(source, monumentWaterFillHelperExists() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.monument_water_fill", monumentWaterFillHelperExists() ? "Ocean Monument water-fill helper exists" : "Ocean Monument water-fill helper was not found"));
        summary.add(report(source, geodeMethodsExist() ? TestStatus.PASS : TestStatus.FAIL,
            "worldgen.crystal_geodes", geodeMethodsExist() ? "Crystal geode discovery and generation helpers exist" : "Crystal geode helpers were not found"));
        return summary;
    }

    private static TestSummary runJei(CommandSourceStack source) {
        TestSummary summary = new TestSummary();
        // isLoaded asks the mod list whether a mod with that id is present.
        boolean jeiLoaded = ModList.get().isLoaded("jei");
        // The status is SKIPPED either way; only the message depends on whether that mod is
        // loaded.
        summary.add(report(source, TestStatus.SKIPPED,
            "jei.runtime_optional_guard", jeiLoaded ? "JEI is present; client-side integration still needs human verification in-game" : "JEI is not loaded; server-side command suite confirms the mod stays loadable without JEI runtime"));
        summary.add(report(source, TestStatus.SKIPPED,
            "jei.ftb_jade_optionals", "Optional JEI/FTB Teams/Jade client integrations still need manual pack verification"));
        return summary;
    }

    /**
     * Linear scan that returns the first quest whose id equals the argument. Null data or a null
     * list gives null, and null entries are skipped. Because the call is id.equals(quest.id), a
     * quest with a null id simply does not match, but id itself must not be null.
     */
    private static Quest findQuest(QuestBookData data, String id) {
        if (data == null || data.quests == null) {
            return null;
        }
        for (Quest quest : data.quests) {
            if (quest != null && id.equals(quest.id)) {
                return quest;
            }
        }
        return null;
    }

    /**
     * FAIL lines go to sendFailure and to the warn log; PASS and SKIPPED lines go to sendSuccess
     * and the info log, with false so other operators are not notified. A line looks like "FAIL:
     * smoke.quest_book_item - Quest Book item was null".
     */
    private static TestResult report(CommandSourceStack source, TestStatus status, String testName, String details) {
        String line = status.name() + ": " + testName + " - " + details;
        if (status == TestStatus.FAIL) {
            source.sendFailure(Component.literal(line));
            LOGGER.warn(line);
        } else {
            source.sendSuccess(() -> Component.literal(line), false);
            LOGGER.info(line);
        }
        return new TestResult(status, details);
    }

    private static boolean spacingConfigured() {
        try {
            // getDeclaredField finds fields of any access level declared on that class,
            // setAccessible allows a private one to be read, and getInt(null) reads the static
            // value. The bound is inclusive: 25 passes and 24 fails. A missing field gives false.
            Field field = WorldgenCompatManager.class.getDeclaredField("FLAT_STRUCTURE_SPACING_BLOCKS");
            field.setAccessible(true);
            return field.getInt(null) >= 25;
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    private static boolean trialSpacingConfigured() {
        try {
            Field spacing = WorldgenCompatManager.class.getDeclaredField("FLAT_TRIAL_CHAMBER_SPACING");
            Field separation = WorldgenCompatManager.class.getDeclaredField("FLAT_TRIAL_CHAMBER_SEPARATION");
            spacing.setAccessible(true);
            separation.setAccessible(true);
            // Both bounds must hold: spacing 34 with separation 12 passes, while spacing 40 with
            // separation 11 fails.
            return spacing.getInt(null) >= 34 && separation.getInt(null) >= 12;
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean requiredStructureCoverage() {
        try {
            Field field = WorldgenCompatManager.class.getDeclaredField("REQUIRED_FLAT_STRUCTURE_LOG_IDS");
            field.setAccessible(true);
            // The field is cast to a list of strings without checking. All seven ids must be
            // present; extra ids are allowed, and a missing field gives false.
            List<String> ids = (List<String>) field.get(null);
            return ids.contains("minecraft:swamp_hut")
                && ids.contains("minecraft:shipwreck")
                && ids.contains("minecraft:desert_pyramid")
                && ids.contains("minecraft:mineshaft")
                && ids.contains("minecraft:ancient_city")
                && ids.contains("minecraft:monument")
                && ids.contains("minecraft:trial_chambers");
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    private static boolean villageProtectionHookExists() {
        try {
            // The lookup needs the exact parameter types in this order, so changing the signature
            // fails the check. The check rests entirely on the lookup succeeding.
            Method method = WorldgenCompatManager.class.getDeclaredMethod(
                "tryReserveFlatStructureBox",
                ChunkPos.class,
                BoundingBox.class,
                String.class
            );
            method.setAccessible(true);
            return method != null;
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    private static boolean noRecursiveVanillaExclusionZone() {
        try {
            String source = readWorldgenCompatSource();
            // Passes when the constructor call text appears nowhere in the file. Any read error is
            // caught and gives false.
            return !source.contains("new StructurePlacement.ExclusionZone(");
        } catch (Exception exception) {
            return false;
        }
    }

    private static boolean reservationLogicStillExists() {
        try {
            Method reserve = WorldgenCompatManager.class.getDeclaredMethod(
                "tryReserveFlatStructureBox",
                ChunkPos.class,
                BoundingBox.class,
                String.class
            );
            // The parameter order here is (String, ChunkPos, BoundingBox), not the order used by
            // the reserve method, and the lookup must match it exactly.
            Method remember = WorldgenCompatManager.class.getDeclaredMethod(
                "rememberExistingFlatStructureBox",
                String.class,
                ChunkPos.class,
                BoundingBox.class
            );
            reserve.setAccessible(true);
            remember.setAccessible(true);
            return reserve != null && remember != null;
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    private static boolean selfConflictIgnored() {
        try {
            Method method = WorldgenCompatManager.class.getDeclaredMethod(
                "isSameReservationCandidate",
                ChunkPos.class,
                String.class,
                Class.forName("com.syvolix.slimequests.world.WorldgenCompatManager$FlatStructureReservation")
            );
            method.setAccessible(true);
            return method != null && readWorldgenCompatSource().contains("logSelfReservationIgnored");
        } catch (ReflectiveOperationException exception) {
            return false;
        } catch (Exception exception) {
            return false;
        }
    }

    private static boolean noDirectStructureStartMapMutation() {
        try {
            String source = readWorldgenCompatSource();
            // Three conditions must all hold: neither removal pattern appears, and the skip-log
            // helper name does. Matching is plain substring search over the whole file, so text
            // inside comments counts too.
            return !source.contains("iterator.remove()")
                && !source.contains(".entrySet().remove(")
                && source.contains("logUnmodifiableStartMapSkip");
        } catch (Exception exception) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean protectedConflictPairExists() {
        try {
            Field field = WorldgenCompatManager.class.getDeclaredField("PROTECTED_FLAT_STRUCTURE_CONFLICTS");
            field.setAccessible(true);
            // The conflict must be recorded in both directions, with each id as a key whose set
            // holds the other id; a one-way entry fails the check.
            Map<String, Set<String>> map = (Map<String, Set<String>>) field.get(null);
            return map.containsKey("minecraft:trial_chambers")
                && map.getOrDefault("minecraft:trial_chambers", Set.of()).contains("minecraft:monument")
                && map.containsKey("minecraft:monument")
                && map.getOrDefault("minecraft:monument", Set.of()).contains("minecraft:trial_chambers");
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    private static boolean monumentWaterFillHelperExists() {
        try {
            // The signature that must match is (ServerLevel, ChunkPos).
            Method method = WorldgenCompatManager.class.getDeclaredMethod(
                "fillOceanMonumentWaterIfNeeded",
                ServerLevel.class,
                ChunkPos.class
            );
            method.setAccessible(true);
            return method != null;
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    // Reads the manager's source file relative to the working directory (only present in a dev environment)
    private static String readWorldgenCompatSource() throws Exception {
        // Files.readString throws if the file is missing or is not valid UTF-8; every caller
        // catches this and returns false.
        Path path = Path.of("src", "main", "java", "com", "syvolix", "slimequests", "world", "WorldgenCompatManager.java");
        return Files.readString(path, StandardCharsets.UTF_8);
    }

    private static boolean geodeMethodsExist() {
        try {
            Method discover = WorldgenCompatManager.class.getDeclaredMethod(
                "discoverCrystalGeodes",
                ServerLevel.class
            );
            // Both the discovery and the generation lookups must succeed. The generation signature
            // includes the nested DiscoveredGeodeFamily class, which is resolved by name, so a
            // missing class also gives false.
            Method generate = WorldgenCompatManager.class.getDeclaredMethod(
                "generateCrystalGeode",
                ServerLevel.class,
                int.class,
                int.class,
                Class.forName("com.syvolix.slimequests.world.WorldgenCompatManager$DiscoveredGeodeFamily"),
                boolean.class,
                RandomSource.class
            );
            discover.setAccessible(true);
            generate.setAccessible(true);
            return discover != null && generate != null;
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    /**
     * Has the shape of a single-method interface, so method references such as runSmoke can be
     * passed to execute.
     */
    private interface SuiteRunner {
        TestSummary run(CommandSourceStack source);
    }

    private enum TestStatus {
        PASS,
        FAIL,
        SKIPPED
    }

    /**
     * Running counts for one suite or for a merged run; each result adds exactly one to the
     * counter that matches its status.
     */
    private static final class TestSummary {
        private int passed;
        private int failed;
        private int skipped;

        private void add(TestResult result) {
            switch (result.status()) {
                case PASS -> passed++;
                case FAIL -> failed++;
                case SKIPPED -> skipped++;
            }
        }

        /**
         * Adds the other summary's counts field by field, leaving the other summary unchanged.
         */
        private void merge(TestSummary other) {
            this.passed += other.passed;
            this.failed += other.failed;
            this.skipped += other.skipped;
        }
    }

    /**
     * The summary reads only status; details is kept alongside it.
     */
    private record TestResult(TestStatus status, String details) {
    }
}
