/*
 * Defines the server config spec for Slime Quests' worldgen and spawn compatibility options, and
 * exposes each value through a static getter. The static block builds the spec once, when the
 * class loads, by handing a builder to the private constructor, which defines every option.
 * INSTANCE holds the resulting value handles, and SPEC describes the file layout, defaults and
 * validation. The getters read the live value through INSTANCE on each call, so they reflect edits
 * once the config is reloaded.
 */
package com.syvolix.slimequests.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Server-side compatibility knobs.
 */
public final class SlimeQuestsServerConfig {
    public static final SlimeQuestsServerConfig INSTANCE;
    public static final ModConfigSpec SPEC;

    static {
        // configure runs the constructor against this builder and returns both the built object
        // and the finished spec, so INSTANCE and SPEC always describe the same options.
        Pair<SlimeQuestsServerConfig, ModConfigSpec> pair = new ModConfigSpec.Builder()
                .configure(SlimeQuestsServerConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Each field is a handle into the loaded config rather than a copied value, and calling get()
     * on it returns the current setting.
     */
    private final ModConfigSpec.BooleanValue enableModdedOreWorldgen;
    private final ModConfigSpec.BooleanValue enableModdedMobSpawns;
    private final ModConfigSpec.BooleanValue enableSuperflatVanillaStructures;
    private final ModConfigSpec.BooleanValue enableCrystalGeodes;
    private final ModConfigSpec.BooleanValue enableSuperflatStructureOverlapProtection;
    private final ModConfigSpec.DoubleValue moddedOreIronRarityMultiplier;
    private final ModConfigSpec.DoubleValue moddedMobSpawnWeightMultiplier;
    private final ModConfigSpec.DoubleValue crystalGeodeFrequencyMultiplier;
    private final ModConfigSpec.IntValue maxSuperflatMajorStructuresPerChunk;
    private final ModConfigSpec.ConfigValue<List<? extends String>> crystalGeodeIdAllowlist;

    private SlimeQuestsServerConfig(ModConfigSpec.Builder builder) {
        // push opens a worldgenCompat section, so every option defined below is stored under that
        // section in the config file until the matching pop at the end of the constructor.
        builder.push("worldgenCompat");
        this.enableModdedOreWorldgen = builder.comment(
                        "If true, Slime Quests will discover tagged modded ore blocks and place them into newly generated chunks.",
                        "Changes are safest between world loads. Existing chunks are not retroactively rewritten.")
                .define("enableModdedOreWorldgen", true);
        this.enableModdedMobSpawns = builder.comment(
                        "If true, Slime Quests will inject eligible non-vanilla mobs into natural spawn lists at runtime.",
                        "This is disabled by default because broad runtime spawn injection can conflict with other mods' own spawn rules.",
                        "A world/server reload is recommended after editing.")
                .define("enableModdedMobSpawns", false);
        this.enableSuperflatVanillaStructures = builder.comment(
                        "If true, Slime Quests will enable expanded vanilla Overworld structure compatibility for flat generators where NeoForge/Minecraft permit it.",
                        "This is a best-effort compatibility hook for flat worlds and is intended to be changed between world loads.")
                .define("enableSuperflatVanillaStructures", true);
        this.enableCrystalGeodes = builder.comment(
                        "If true, Slime Quests will generate detected crystal geodes in flat Overworld chunks using registry-discovered modded geode content.",
                        "Changes are safest between world loads. Existing chunks are not retroactively rewritten.")
                .define("enableCrystalGeodes", true);
        this.enableSuperflatStructureOverlapProtection = builder.comment(
                        "If true, Slime Quests will apply deterministic one-major-structure-per-chunk protection to its flat-world compatibility overrides where supported.",
                        "This also keeps compatibility crystal geodes out of protected structure slots.")
                .define("enableSuperflatStructureOverlapProtection", true);
        // The spec treats values outside 0.0 to 8.0 as invalid, and the default of 1.0 is the
        // unscaled profile described in the comment text.
        this.moddedOreIronRarityMultiplier = builder.comment(
                        "Scales the iron-like ore placement profile used for discovered modded ores.",
                        "1.0 matches the default profile, lower values reduce frequency, higher values increase it.")
                .defineInRange("moddedOreIronRarityMultiplier", 1.0D, 0.0D, 8.0D);
        this.moddedMobSpawnWeightMultiplier = builder.comment(
                        "Scales the conservative runtime spawn weights used for discovered modded mobs.",
                        "1.0 matches the default profile, lower values reduce frequency, higher values increase it.")
                .defineInRange("moddedMobSpawnWeightMultiplier", 1.0D, 0.0D, 8.0D);
        this.crystalGeodeFrequencyMultiplier = builder.comment(
                        "Scales how often compatibility crystal geodes try to generate in flat Overworld chunks.",
                        "1.0 matches the default profile, lower values reduce frequency, higher values increase it.")
                .defineInRange("crystalGeodeFrequencyMultiplier", 1.0D, 0.0D, 8.0D);
        // The lower bound of 1 means this option can never be set to zero; the accepted range is 1
        // to 8, with a default of 1.
        this.maxSuperflatMajorStructuresPerChunk = builder.comment(
                        "Maximum number of Slime Quests-managed major flat-world compatibility structures allowed per chunk.",
                        "The current implementation is tuned for 1 and uses deterministic chunk slot selection.")
                .defineInRange("maxSuperflatMajorStructuresPerChunk", 1, 1, 8);
        // An empty list is allowed and is the default. The validator rejects any entry that is not
        // a String or that is blank, such as a whitespace-only value.
        this.crystalGeodeIdAllowlist = builder.comment(
                        "Optional placed-feature or block IDs that should be treated as crystal geode content even if automatic detection is too conservative.",
                        "Examples: crystaldepths:diamond_geode, crystaldepths:budding_diamond")
                .defineListAllowEmpty(
                        "crystalGeodeIdAllowlist",
                        List.of(),
                        entry -> entry instanceof String value && !value.isBlank())
                ;
        // pop closes the worldgenCompat section. push and pop must stay paired, or any options
        // defined later would land under the wrong path.
        builder.pop();
    }

    /**
     * Each getter reads through INSTANCE, which the static block has already assigned by the time
     * any static method of this class can run.
     */
    public static boolean enableModdedOreWorldgen() {
        return INSTANCE.enableModdedOreWorldgen.get();
    }

    public static boolean enableModdedMobSpawns() {
        return INSTANCE.enableModdedMobSpawns.get();
    }

    public static boolean enableSuperflatVanillaStructures() {
        return INSTANCE.enableSuperflatVanillaStructures.get();
    }

    public static boolean enableCrystalGeodes() {
        return INSTANCE.enableCrystalGeodes.get();
    }

    public static boolean enableSuperflatStructureOverlapProtection() {
        return INSTANCE.enableSuperflatStructureOverlapProtection.get();
    }

    public static double moddedOreIronRarityMultiplier() {
        return INSTANCE.moddedOreIronRarityMultiplier.get();
    }

    public static double moddedMobSpawnWeightMultiplier() {
        return INSTANCE.moddedMobSpawnWeightMultiplier.get();
    }

    public static double crystalGeodeFrequencyMultiplier() {
        return INSTANCE.crystalGeodeFrequencyMultiplier.get();
    }

    public static int maxSuperflatMajorStructuresPerChunk() {
        return INSTANCE.maxSuperflatMajorStructuresPerChunk.get();
    }

    /**
     * The stored list uses a wildcard element type, so each entry is mapped through toString to
     * produce a List<String>. Stream.toList returns an unmodifiable list, so callers cannot add to
     * it.
     */
    public static List<String> crystalGeodeIdAllowlist() {
        return INSTANCE.crystalGeodeIdAllowlist.get().stream().map(Object::toString).toList();
    }
}
