/*
 * Keeps a quest book as a JSON file read and written by Gson, holding a version number and an
 * ordered list of quests. load reads the file and returns the built-in book from createDefault
 * when the file is missing, empty, unparseable or stamped with an older version; otherwise it
 * repairs the data with normalize and writes the repaired copy back. normalize fills missing text
 * and list fields, clamps objective counts, sizes recipe grids to nine cells, drops rewards
 * rejected by isBlockedReward or the reward-text filter, and places unpositioned quests on a grid.
 * createDefault builds four questlines through the quest and recipeQuest helpers, which apply the
 * same icon and reward rules.
 */
package com.syvolix.slimequests.quest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson reads and writes the two public instance fields by their names, so the JSON keys are
 * dataVersion and quests. Renaming quests would leave existing files parsing with the field at its
 * empty initializer, which load treats like a missing file and replaces with the defaults.
 * Renaming dataVersion would make the old key ignored, so every file would read as the current
 * version.
 */
public class QuestBookData {
    /**
     * One shared instance serves both parsing in load and writing in save. Gson instances are
     * thread-safe, so the static field needs no locking. Pretty printing writes the book as
     * indented multi-line JSON rather than a single line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * load compares each file's dataVersion with this value. Any file with a smaller number is
     * discarded and overwritten by createDefault, custom quests included, so raising this constant
     * resets every saved book on its next load. A file with a larger number is not reset;
     * normalize stamps it down to this value before it is saved again.
     */
    public static final int CURRENT_DATA_VERSION = 33;

    /**
     * The class has an implicit no-argument constructor, so Gson runs these initializers before it
     * fills fields from the JSON. A file with no dataVersion key therefore reads as the current
     * version and skips the reset in load.
     */
    public int dataVersion = CURRENT_DATA_VERSION;
    /**
     * List order matters. normalize uses each quest's index for fallback ids and titles, for grid
     * placement, and to decide which quest comes first in its line. createDefault fills the list
     * in the order its quests are written.
     */
    public List<Quest> quests = new ArrayList<>();

    /**
     * Never throws. When no exception occurs, the returned book has also been written to path, so
     * the file on disk matches what the caller receives. Each of the three fallback branches
     * returns a fresh createDefault book, and that book is returned without being passed through
     * normalize.
     */
    public static QuestBookData load(Path path) {
        try {
            // The parent folders are created first so that the save calls in every branch below
            // can write into a directory that did not exist yet.
            Files.createDirectories(path.getParent());
            // A missing file gets the built-in book. It is written straight away so that the next
            // call reads it back through the normal path instead of rebuilding it.
            if (!Files.exists(path)) {
                QuestBookData created = createDefault();
                // save swallows its own IOException, so the defaults are still returned when this
                // write fails. The next load then takes this branch again.
                created.save(path);
                return created;
            }

            // The whole file is read into memory as UTF-8, which matches the charset that save
            // writes with.
            String json = Files.readString(path, StandardCharsets.UTF_8);
            // Gson returns null for an empty or whitespace-only file, and that case is handled
            // just below. Malformed JSON throws instead and ends in the catch at the bottom, which
            // returns defaults without touching the file.
            QuestBookData data = GSON.fromJson(json, QuestBookData.class);
            // A file holding only {} lands here because quests keeps its empty initializer. So
            // does an explicit "quests": null or "quests": []. An empty book is never kept: it is
            // overwritten with the defaults.
            if (data == null || data.quests == null || data.quests.isEmpty()) {
                QuestBookData created = createDefault();
                created.save(path);
                return created;
            }

            // The version check runs before normalize, so stale content is never repaired, only
            // replaced. For example, a file stamped 32 is overwritten with a fresh default book
            // stamped 33, and the quests it held are lost.
            if (data.dataVersion < CURRENT_DATA_VERSION) {
                // Files from older data versions are replaced with the built-in defaults.
                QuestBookData created = createDefault();
                // Writing the new defaults stamps the file with the current version, so the next
                // load passes this check and goes through normalize.
                created.save(path);
                return created;
            }

            // Repairs happen in place on the parsed object. The save right after persists them, so
            // a blank title fixed to "Quest 3" here is also "Quest 3" in the file. A newer version
            // number is written back as the current one.
            data.normalize();
            data.save(path);
            return data;
        } catch (Exception ignored) {
            // Any exception from reading, parsing, normalizing or saving lands here. The defaults
            // are returned but not written, so the file stays exactly as it was and the same
            // failure repeats on every later load until the file is changed.
            return createDefault();
        }
    }

    /**
     * Serializes the public state of this object (dataVersion and quests) as pretty JSON and
     * replaces the whole file. Errors are swallowed, so the caller cannot tell whether the write
     * succeeded.
     */
    public void save(Path path) {
        try {
            // save is public and can be given any path, not only one load has already prepared, so
            // it creates the parent folders itself.
            Files.createDirectories(path.getParent());
            // Files.writeString with no options creates the file or truncates an existing one, so
            // each save fully replaces the previous contents.
            Files.writeString(path, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /**
     * Repairs the loaded book in place so that every quest has non-null text fields and lists,
     * sane objective numbers, nine-cell recipe grids, filtered rewards and a grid position. Each
     * repair only touches a value that is missing or out of range, and a second run changes
     * nothing further. Quests are processed in list order, and the layout step relies on that:
     * earlier quests are already repaired when later ones look at them.
     */
    public void normalize() {
        // The version is stamped on every run, which also lowers a number above the current one.
        // The saved file therefore always carries the current version after a load.
        dataVersion = CURRENT_DATA_VERSION;
        if (quests == null) {
            quests = new ArrayList<>();
        }

        // An index loop is used instead of for-each because i feeds the fallback id and title, the
        // grid position and the subList scan of earlier quests.
        for (int i = 0; i < quests.size(); i++) {
            Quest quest = quests.get(i);
            if (quest.id == null || quest.id.isBlank()) {
                // The fallback id is one-based. The quest at index 0 becomes "quest_1" and the one
                // at index 4 becomes "quest_5".
                quest.id = "quest_" + (i + 1);
            }
            if (quest.title == null || quest.title.isBlank()) {
                // The title is filled before the icon because defaultIconFor reads the title. A
                // quest at index 3 with no title becomes "Quest 4", and its icon is chosen from
                // that text.
                quest.title = "Quest " + (i + 1);
            }
            if (quest.description == null) {
                // Only null is replaced here. Unlike the other text fields, a description made of
                // spaces is kept as it is.
                quest.description = "";
            }
            if (quest.line == null || quest.line.isBlank()) {
                // The fallback line is one of the three generic names that the built-in-line step
                // below recognises. A quest with a blank line and a built-in id therefore still
                // ends up in its built-in line.
                quest.line = "Slime Quests";
            }
            if (quest.icon == null || quest.icon.isBlank()) {
                // The icon is derived from the id and the title, both already filled above, so a
                // quest that arrives with neither still gets a keyword-based or fallback symbol.
                quest.icon = defaultIconFor(quest);
            }
            // Both null and blank parents count as none here, because parent itself is only turned
            // from null into "" a few steps later. The texts differ from the helper quest, which
            // writes "Requires: " followed by the parent id. A loaded quest with a blank
            // startCriteria and parent "basic_ores" therefore gets "Requires parent quest".
            if (quest.startCriteria == null || quest.startCriteria.isBlank()) {
                quest.startCriteria = quest.parent == null || quest.parent.isBlank()
                        ? "Root / always visible"
                        : "Requires parent quest";
            }
            // defaultLineForId returns "" for ids it does not know, and the isBlank test turns
            // that into no change. For example, "equip_iron_sword" maps to "Slimy Equipment" and
            // "magic_refined_gold_armor" to "Magical Slime Equipment".
            String builtInLine = defaultLineForId(quest.id);
            // Only the three generic line names are overwritten, so a quest the user moved to a
            // line of their own keeps it. For example, id "magic_fire_wand" with line "Magic
            // Wands" becomes "Slime Magic", while the same id with line "My Wands" is left alone.
            if (!builtInLine.isBlank() && (
                    "Slime Quests".equals(quest.line)
                            || "Slimy Ores".equals(quest.line)
                            || "Magic Wands".equals(quest.line)
            )) {
                quest.line = builtInLine;
            }
            // This runs after startCriteria, which already handled null itself. From here on
            // parent is never null, so the saved JSON holds "" for root quests.
            if (quest.parent == null) {
                quest.parent = "";
            }
            // Replacing null lists with empty ones lets the loops and removeIf calls below run
            // without null checks. It also makes the file save [] instead of null for each list.
            if (quest.objectives == null) {
                quest.objectives = new ArrayList<>();
            }
            if (quest.rewards == null) {
                quest.rewards = new ArrayList<>();
            }
            if (quest.trackedObjectives == null) {
                quest.trackedObjectives = new ArrayList<>();
            }
            if (quest.itemRewards == null) {
                quest.itemRewards = new ArrayList<>();
            }
            if (quest.recipePreviews == null) {
                quest.recipePreviews = new ArrayList<>();
            }

            // A null entry is skipped but kept in the list, so the number of tracked objectives in
            // the file does not change.
            for (QuestObjective objective : quest.trackedObjectives) {
                if (objective == null) {
                    continue;
                }
                if (objective.type == null || objective.type.isBlank()) {
                    // A missing kind falls back to "manual", the only objective kind this
                    // normalization introduces.
                    objective.type = "manual";
                }
                // target is made non-null before the structure check below, which calls isBlank on
                // it.
                if (objective.target == null) {
                    objective.target = "";
                }
                // The lower bound on required is fixed first so that progress is clamped against a
                // valid upper bound. For example, required -3 with progress 7 becomes 1 and 1, and
                // required 12 with progress -2 becomes 12 and 0.
                objective.required = Math.max(1, objective.required);
                objective.progress = Math.max(0, Math.min(objective.progress, objective.required));
                // A structure objective with no target is pointed at "minecraft:village_plains".
                // The check compares the kind exactly and case-sensitively with "structure".
                if ("structure".equals(objective.type) && objective.target.isBlank()) {
                    objective.target = "minecraft:village_plains";
                }
            }

            // Null previews are skipped and stay in the list, matching the handling of tracked
            // objectives above.
            for (QuestRecipePreview recipe : quest.recipePreviews) {
                if (recipe == null) {
                    continue;
                }
                // The grid holds nine cells, written as three rows of three with the top row
                // first, as in createDefault where "matching slimy ore over a stick" puts the
                // stick in the bottom-middle cell.
                if (recipe.grid == null) {
                    recipe.grid = new ArrayList<>();
                }
                // Short grids are padded with empty cells at the end. For example, a seven-cell
                // grid gets two "" entries, filling the last two cells of the bottom row.
                while (recipe.grid.size() < 9) {
                    recipe.grid.add("");
                }
                // Long grids lose their trailing cells. An eleven-cell grid drops its last two
                // entries and keeps the first nine in order.
                while (recipe.grid.size() > 9) {
                    recipe.grid.remove(recipe.grid.size() - 1);
                }
                if (recipe.result == null) {
                    recipe.result = "";
                }
                if (recipe.note == null) {
                    recipe.note = "";
                }
            }

            // Item rewards are filtered again here because a file may hold entries that the helper
            // quest would have refused. Null entries go too. Matching uses the trimmed,
            // lower-cased id rules of isBlockedReward.
            quest.itemRewards.removeIf(reward -> reward == null || isBlockedReward(reward.item));
            // The text rewards are filtered on their own by substring, so they need not mirror
            // itemRewards. For example, "3x minecraft:coal" is removed while "22 XP" and "2x
            // oreslimes:magic_crystal" stay. Null text entries are removed as well.
            quest.rewards.removeIf(QuestBookData::rewardTextMentionsBlockedItem);
            // A quest left at (0,0) is laid out on a five-wide grid by its index. For example,
            // index 7 goes to (2,1). The first quest of each line keeps (0,0), as the built-in
            // line starts are placed there.
            if (quest.x == 0 && quest.y == 0 && quests.subList(0, i).stream().anyMatch(other -> quest.line.equals(other.line))) {
                // The position uses the overall list index, not the position within the line. The
                // earlier quests scanned by subList have already been through this loop, so their
                // line values are non-null and already mapped to built-in lines. In createDefault
                // each quest placed at (0,0) is the first of its line, so none of them is moved.
                quest.x = i % 5;
                quest.y = i / 5;
            }
            // Only the number is clamped. An "N XP" text entry already in rewards is neither
            // rebuilt nor removed.
            if (quest.xpReward < 0) {
                quest.xpReward = 0;
            }
        }
    }


    /**
     * Returns true for ids that must not be given as item rewards: null or blank ids, anything
     * shaped like an ore or a raw ore, any id starting with "oreslimes:slimy_", and a fixed set of
     * vanilla blocks and coal. Both the helper quest and normalize call it, so a change here
     * affects new defaults and loaded files alike.
     */
    public static boolean isBlockedReward(String itemId) {
        if (itemId == null) {
            return true;
        }

        // Trimming and lower-casing make the checks tolerant of spacing and case: " Minecraft:Dirt
        // " becomes "minecraft:dirt" and is blocked.
        String id = itemId.trim().toLowerCase();
        if (id.isBlank()) {
            return true;
        }

        // These are substring and suffix tests, so they match whole families.
        // "minecraft:iron_ore", "minecraft:deepslate_gold_ore", "minecraft:raw_copper" and
        // "minecraft:raw_iron_block" are all blocked, while "minecraft:iron_ingot" passes.
        if (id.contains("_ore") || id.endsWith(":ore") || id.contains(":raw_") || id.contains("raw_")) {
            return true;
        }

        // The prefix covers every id in that namespace beginning with slimy_, not only ores.
        // "oreslimes:slimy_stone", "oreslimes:slimy_coal" and "oreslimes:slimy_furnace" are all
        // blocked as rewards.
        if (id.startsWith("oreslimes:slimy_")) {
            return true;
        }

        // The remaining checks are exact matches. "minecraft:coal" is blocked, but
        // "minecraft:coal_block" and "minecraft:charcoal" are not, because neither contains "_ore"
        // or "raw_".
        return id.equals("minecraft:dirt")
                || id.equals("minecraft:coarse_dirt")
                || id.equals("minecraft:grass_block")
                || id.equals("minecraft:podzol")
                || id.equals("minecraft:mycelium")
                || id.equals("minecraft:stone")
                || id.equals("minecraft:cobblestone")
                || id.equals("minecraft:deepslate")
                || id.equals("minecraft:cobbled_deepslate")
                || id.equals("minecraft:granite")
                || id.equals("minecraft:diorite")
                || id.equals("minecraft:andesite")
                || id.equals("minecraft:tuff")
                || id.equals("minecraft:calcite")
                || id.equals("minecraft:dripstone_block")
                || id.equals("minecraft:obsidian")
                || id.equals("minecraft:crying_obsidian")
                || id.equals("minecraft:netherrack")
                || id.equals("minecraft:basalt")
                || id.equals("minecraft:blackstone")
                || id.equals("minecraft:end_stone")
                || id.equals("minecraft:coal");
    }

    /**
     * Decides whether a free-text reward entry should be dropped. It looks for any of a short list
     * of fragments anywhere in the text, so it works on entries such as "4x minecraft:cobblestone"
     * without parsing the count. A null entry counts as blocked, so removeIf also clears nulls
     * from the list.
     */
    private static boolean rewardTextMentionsBlockedItem(String text) {
        if (text == null) {
            return true;
        }
        // Only case is normalized. The text is not trimmed, because the substring test finds a
        // fragment wherever it sits.
        String lower = text.toLowerCase();
        // The list holds fewer ids than isBlockedReward checks. A text line is dropped only when
        // it contains one of these fragments, so for example "1x minecraft:netherrack" is kept
        // here.
        String[] blocked = new String[]{
                "minecraft:dirt",
                "minecraft:grass_block",
                "minecraft:stone",
                "minecraft:cobblestone",
                "minecraft:obsidian",
                "minecraft:coal",
                "_ore",
                "oreslimes:slimy_"
        };
        // The first matching fragment ends the scan. "2x minecraft:deepslate_iron_ore" is caught
        // by "_ore" even though no full id here matches it.
        for (String entry : blocked) {
            if (lower.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a display symbol from keywords in the quest's id and title, and returns the fallback
     * symbol when the quest is null or nothing matches. Both normalize and the helper quest use
     * it, so changing a keyword changes the icons of new default books and of loaded quests that
     * have no icon.
     */
    private static String defaultIconFor(Quest quest) {
        if (quest == null) {
            return "◆";
        }
        // The id is compared exactly as stored while the title is lower-cased. An id "WAND_1"
        // therefore does not match "wand", whereas a title "Wand Practice" does.
        String id = quest.id == null ? "" : quest.id;
        String title = quest.title == null ? "" : quest.title.toLowerCase();

        // The checks run in this order and the first hit wins. "Magically Refined Iron Slime
        // Armor" gets the wand-and-magic symbol through "magic" in its title, before the slime
        // check is reached.
        if (id.contains("wand") || title.contains("wand") || title.contains("magic")) {
            return "✦";
        }
        // Weapon keywords come before the slime check. "Copper Slime Spear" therefore gets the
        // weapon symbol even though its title contains "slime".
        if (id.contains("weapon") || title.contains("weapon") || title.contains("sword") || title.contains("spear")) {
            return "⚔";
        }
        if (id.contains("plant") || title.contains("plant") || title.contains("garden")) {
            return "☘";
        }
        // "ore" is a plain substring test, so it also matches ids such as "basic_ores" and titles
        // such as "Explore the caves". The default "coal_and_fuel" quest gets this symbol through
        // "coal" in its id.
        if (id.contains("ore") || id.contains("coal") || title.contains("ore") || title.contains("coal")) {
            return "♦";
        }
        // Only the title is checked for "craft", while the id is checked for furnace and
        // workstation. The default "slime_workstations" quest is matched here by its id.
        if (id.contains("furnace") || id.contains("workstation") || title.contains("craft")) {
            return "⚒";
        }
        // Most remaining default quests end here through "slime" in their titles, such as "First
        // Slime Hunt", "Stone Slime Basics" and "Refined Iron Slime Armor".
        if (id.contains("hunt") || title.contains("hunt") || title.contains("slime")) {
            return "●";
        }
        return "◆";
    }

    /**
     * Maps a quest id to the name of the built-in line that id belongs to, and returns "" when the
     * id is null or unknown. normalize uses the result only to replace the three generic line
     * names.
     */
    private static String defaultLineForId(String id) {
        if (id == null) {
            return "";
        }
        // The five starter ids are listed exactly because they share no prefix. Every other
        // mapping is done by prefix.
        if (id.equals("first_slime_kill")
                || id.equals("stone_slime_start")
                || id.equals("slime_workstations")
                || id.equals("coal_and_fuel")
                || id.equals("basic_ores")) {
            return "Welcome to Slime";
        }
        // Any id starting with "equip_" maps to "Slimy Equipment", including ids the user
        // invented.
        if (id.startsWith("equip_")) {
            return "Slimy Equipment";
        }
        // This must stay ahead of the plain "magic_" test: "magic_refined_iron_armor" would
        // otherwise be mapped to "Slime Magic" instead of "Magical Slime Equipment".
        if (id.startsWith("refined_") || id.startsWith("magic_refined_")) {
            return "Magical Slime Equipment";
        }
        // Ids such as "magic_shards", "magic_crystal" and "magic_fire_wand" land here.
        if (id.startsWith("magic_")) {
            return "Slime Magic";
        }
        return "";
    }

    /**
     * Builds a new, independent book on every call, so callers may change or save the result
     * freely. Quests are appended line by line, each with its line, id, parent id, x and y, XP,
     * title, description, text objectives, tracked objectives, item rewards and, for recipe
     * quests, crafting-grid previews. The result is not passed through normalize; the helpers set
     * the icon, start text and reward text themselves.
     */
    public static QuestBookData createDefault() {
        QuestBookData data = new QuestBookData();

        // The only root quest in the default book: its parent is "", so its start text is "Root /
        // always visible". It sits at (0,0), which the layout step in normalize never moves
        // because it is the first quest of its line. With no item rewards, its reward text is just
        // "4 XP".
        data.quests.add(quest(
                "Welcome to Slime",
                "first_slime_kill",
                "",
                0,
                0,
                4,
                "First Slime Hunt",
                "Defeat any slime to begin. Killing a slime also gives new players the Quest Book.",
                new String[]{"Kill a vanilla slime or any Ore Slime."},
                new QuestObjective[]{
                        new QuestObjective("kill", "minecraft:slime", 1)
                },
                new QuestReward[0]
        ));

        // The four starter follow-ups all name "first_slime_kill" as parent and sit in one column
        // at x 1, y 0 to 3. Targets such as "oreslimes:slimy_stone" are blocked only as rewards;
        // as objective targets they are untouched by the reward filters.
        data.quests.add(quest(
                "Welcome to Slime",
                "stone_slime_start",
                "first_slime_kill",
                1,
                0,
                6,
                "Stone Slime Basics",
                "Collect basic slime materials from Stone Slimes and normal slimes.",
                new String[]{"Collect slime balls and Slimy Stone."},
                new QuestObjective[]{
                        new QuestObjective("inventory", "minecraft:slime_ball", 12),
                        new QuestObjective("inventory", "oreslimes:slimy_stone", 12)
                },
                new QuestReward[0]
        ));

        // recipeQuest adds one grid preview per crafted item. Each grid is written three cells per
        // line to mirror the rows. The three workstation grids share one shape: slime balls across
        // the top and down both sides, the vanilla block in the centre and slime blocks along the
        // bottom.
        data.quests.add(recipeQuest(
                "Welcome to Slime",
                "slime_workstations",
                "first_slime_kill",
                1,
                1,
                10,
                "Slime Workstations",
                "Craft the core slime workstations used for slime progression.",
                new String[]{"Craft Slime Paper, a Slime Table, a Slimy Furnace, and a Slime Chest."},
                new QuestObjective[]{
                        new QuestObjective("craft", "oreslimes:slime_paper", 6),
                        new QuestObjective("craft", "oreslimes:slime_table", 1),
                        new QuestObjective("craft", "oreslimes:slimy_furnace", 1),
                        new QuestObjective("craft", "oreslimes:slime_chest", 1)
                },
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe(
                                "oreslimes:slime_paper",
                                "Use slime materials to make slime paper.",
                                "minecraft:paper", "minecraft:slime_ball", "minecraft:paper",
                                "", "minecraft:slime_ball", "",
                                "", "", ""
                        ),
                        recipe(
                                "oreslimes:slime_table",
                                "Slime Table workstation recipe.",
                                "minecraft:slime_ball", "minecraft:slime_ball", "minecraft:slime_ball",
                                "minecraft:slime_ball", "minecraft:crafting_table", "minecraft:slime_ball",
                                "minecraft:slime_block", "minecraft:slime_block", "minecraft:slime_block"
                        ),
                        recipe(
                                "oreslimes:slimy_furnace",
                                "Slimy Furnace workstation recipe.",
                                "minecraft:slime_ball", "minecraft:slime_ball", "minecraft:slime_ball",
                                "minecraft:slime_ball", "minecraft:furnace", "minecraft:slime_ball",
                                "minecraft:slime_block", "minecraft:slime_block", "minecraft:slime_block"
                        ),
                        recipe(
                                "oreslimes:slime_chest",
                                "Slime Chest workstation recipe.",
                                "minecraft:slime_ball", "minecraft:slime_ball", "minecraft:slime_ball",
                                "minecraft:slime_ball", "minecraft:chest", "minecraft:slime_ball",
                                "minecraft:slime_block", "minecraft:slime_block", "minecraft:slime_block"
                        )
                }
        ));

        // Its icon comes from "coal" in the id, because the ore-and-coal check runs before the
        // slime check on its title.
        data.quests.add(quest(
                "Welcome to Slime",
                "coal_and_fuel",
                "first_slime_kill",
                1,
                2,
                10,
                "Coal Slime Fuel",
                "Collect Slimy Coal and process it into Coal Nuggets for fuel.",
                new String[]{"Collect Slimy Coal and Coal Nuggets."},
                new QuestObjective[]{
                        new QuestObjective("inventory", "oreslimes:slimy_coal", 8),
                        new QuestObjective("inventory", "oreslimes:coal_nugget", 4)
                },
                new QuestReward[0]
        ));

        // Two lines branch from this quest: "equip_stone_sword" and "magic_shards" both name it as
        // parent. Its five inventory objectives ask for 5 of each slimy ore.
        data.quests.add(quest(
                "Welcome to Slime",
                "basic_ores",
                "first_slime_kill",
                1,
                3,
                14,
                "Basic Slimy Ores",
                "Collect the basic ore slime drops to unlock equipment and magic progression.",
                new String[]{"Gather common slimy ores."},
                new QuestObjective[]{
                        new QuestObjective("inventory", "oreslimes:slimy_copper", 5),
                        new QuestObjective("inventory", "oreslimes:slimy_iron", 5),
                        new QuestObjective("inventory", "oreslimes:slimy_redstone", 5),
                        new QuestObjective("inventory", "oreslimes:slimy_lapis", 5),
                        new QuestObjective("inventory", "oreslimes:slimy_gold", 5)
                },
                new QuestReward[0]
        ));

        // Start of the equipment chain. Each following quest names the previous one as parent and
        // moves one step right on y 0, from x 0 here to x 22 for the last diamond armor. The sword
        // grid uses the middle column: ore at the top and in the centre, the stick at the bottom.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_stone_sword",
                "basic_ores",
                0,
                0,
                8,
                "Stone Slime Sword",
                "Craft the Stone Slime Sword as part of the slimy equipment path.",
                new String[]{"Craft one Stone Slime Sword."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:stone_slime_sword", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:stone_slime_sword", "Sword recipe: matching slimy ore over a stick.", "", "oreslimes:slimy_stone", "", "", "oreslimes:slimy_stone", "", "", "minecraft:stick", "")}
        ));
        // Each armor quest carries four previews in the same order as its four objectives. Helmet:
        // full top row plus both ends of the middle row. Chestplate: both ends of the top row and
        // the two lower rows full. Leggings: full top row and both ends of the other rows. Boots:
        // both ends of the two lower rows. Each armor quest is also the parent of the matching
        // refined quest in the Magical Slime Equipment line.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_stone_armor",
                "equip_stone_sword",
                1,
                0,
                12,
                "Stone Slime Armor",
                "Craft the first Stone Slime Armor set using only matching slimy ore. Completing this links to the Magical Slime Equipment upgrades.",
                new String[]{"Craft the full Stone Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:stone_slime_helmet", 1), new QuestObjective("craft", "oreslimes:stone_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:stone_slime_leggings", 1), new QuestObjective("craft", "oreslimes:stone_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:stone_slime_helmet", "Helmet: slimy ore only.", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "", "oreslimes:slimy_stone", "", "", ""),
                        recipe("oreslimes:stone_slime_chestplate", "Chestplate: slimy ore only.", "oreslimes:slimy_stone", "", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "oreslimes:slimy_stone"),
                        recipe("oreslimes:stone_slime_leggings", "Leggings: slimy ore only.", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "", "oreslimes:slimy_stone"),
                        recipe("oreslimes:stone_slime_boots", "Boots: slimy ore only.", "", "", "", "oreslimes:slimy_stone", "", "oreslimes:slimy_stone", "oreslimes:slimy_stone", "", "oreslimes:slimy_stone")
                }
        ));
        // The same three-step pattern (sword at 8 XP, spear at 9, armor at 12) repeats for copper,
        // iron, redstone, lapis, gold, emerald and diamond. Stone has only a sword and armor.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_copper_sword",
                "equip_stone_armor",
                2,
                0,
                8,
                "Copper Slime Sword",
                "Craft the Copper Slime Sword as part of the slimy equipment path.",
                new String[]{"Craft one Copper Slime Sword."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:copper_slime_sword", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:copper_slime_sword", "Sword recipe: matching slimy ore over a stick.", "", "oreslimes:slimy_copper", "", "", "oreslimes:slimy_copper", "", "", "minecraft:stick", "")}
        ));
        // Spear grids keep the ore at the top of the middle column, with a stick in the centre and
        // another at the bottom.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_copper_spear",
                "equip_copper_sword",
                3,
                0,
                9,
                "Copper Slime Spear",
                "Craft the Copper Slime Spear as part of the slimy equipment path.",
                new String[]{"Craft one Copper Slime Spear."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:copper_slime_spear", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:copper_slime_spear", "Spear recipe: matching slimy ore over two sticks.", "", "oreslimes:slimy_copper", "", "", "minecraft:stick", "", "", "minecraft:stick", "")}
        ));
        // "refined_copper_armor" names this quest as its parent. Its x of 2 in the Magical Slime
        // Equipment line does not have to match the x of 4 used here, because each line keeps its
        // own coordinates.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_copper_armor",
                "equip_copper_spear",
                4,
                0,
                12,
                "Copper Slime Armor",
                "Craft the first Copper Slime Armor set using only matching slimy ore. Completing this links to the Magical Slime Equipment upgrades.",
                new String[]{"Craft the full Copper Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:copper_slime_helmet", 1), new QuestObjective("craft", "oreslimes:copper_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:copper_slime_leggings", 1), new QuestObjective("craft", "oreslimes:copper_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:copper_slime_helmet", "Helmet: slimy ore only.", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "", "oreslimes:slimy_copper", "", "", ""),
                        recipe("oreslimes:copper_slime_chestplate", "Chestplate: slimy ore only.", "oreslimes:slimy_copper", "", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "oreslimes:slimy_copper"),
                        recipe("oreslimes:copper_slime_leggings", "Leggings: slimy ore only.", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "", "oreslimes:slimy_copper"),
                        recipe("oreslimes:copper_slime_boots", "Boots: slimy ore only.", "", "", "", "oreslimes:slimy_copper", "", "oreslimes:slimy_copper", "oreslimes:slimy_copper", "", "oreslimes:slimy_copper")
                }
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_iron_sword",
                "equip_copper_armor",
                5,
                0,
                8,
                "Iron Slime Sword",
                "Craft the Iron Slime Sword as part of the slimy equipment path.",
                new String[]{"Craft one Iron Slime Sword."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:iron_slime_sword", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:iron_slime_sword", "Sword recipe: matching slimy ore over a stick.", "", "oreslimes:slimy_iron", "", "", "oreslimes:slimy_iron", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_iron_spear",
                "equip_iron_sword",
                6,
                0,
                9,
                "Iron Slime Spear",
                "Craft the Iron Slime Spear as part of the slimy equipment path.",
                new String[]{"Craft one Iron Slime Spear."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:iron_slime_spear", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:iron_slime_spear", "Spear recipe: matching slimy ore over two sticks.", "", "oreslimes:slimy_iron", "", "", "minecraft:stick", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_iron_armor",
                "equip_iron_spear",
                7,
                0,
                12,
                "Iron Slime Armor",
                "Craft the first Iron Slime Armor set using only matching slimy ore. Completing this links to the Magical Slime Equipment upgrades.",
                new String[]{"Craft the full Iron Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:iron_slime_helmet", 1), new QuestObjective("craft", "oreslimes:iron_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:iron_slime_leggings", 1), new QuestObjective("craft", "oreslimes:iron_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:iron_slime_helmet", "Helmet: slimy ore only.", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "", "oreslimes:slimy_iron", "", "", ""),
                        recipe("oreslimes:iron_slime_chestplate", "Chestplate: slimy ore only.", "oreslimes:slimy_iron", "", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "oreslimes:slimy_iron"),
                        recipe("oreslimes:iron_slime_leggings", "Leggings: slimy ore only.", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "", "oreslimes:slimy_iron"),
                        recipe("oreslimes:iron_slime_boots", "Boots: slimy ore only.", "", "", "", "oreslimes:slimy_iron", "", "oreslimes:slimy_iron", "oreslimes:slimy_iron", "", "oreslimes:slimy_iron")
                }
        ));
        // This redstone sword is the first equipment quest whose parent is an armor quest of the
        // previous material, "equip_iron_armor". The same link joins every later material to the
        // one before it.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_redstone_sword",
                "equip_iron_armor",
                8,
                0,
                8,
                "Redstone Slime Sword",
                "Craft the Redstone Slime Sword as part of the slimy equipment path.",
                new String[]{"Craft one Redstone Slime Sword."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:redstone_slime_sword", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:redstone_slime_sword", "Sword recipe: matching slimy ore over a stick.", "", "oreslimes:slimy_redstone", "", "", "oreslimes:slimy_redstone", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_redstone_spear",
                "equip_redstone_sword",
                9,
                0,
                9,
                "Redstone Slime Spear",
                "Craft the Redstone Slime Spear as part of the slimy equipment path.",
                new String[]{"Craft one Redstone Slime Spear."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:redstone_slime_spear", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:redstone_slime_spear", "Spear recipe: matching slimy ore over two sticks.", "", "oreslimes:slimy_redstone", "", "", "minecraft:stick", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_redstone_armor",
                "equip_redstone_spear",
                10,
                0,
                12,
                "Redstone Slime Armor",
                "Craft the first Redstone Slime Armor set using only matching slimy ore. Completing this links to the Magical Slime Equipment upgrades.",
                new String[]{"Craft the full Redstone Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:redstone_slime_helmet", 1), new QuestObjective("craft", "oreslimes:redstone_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:redstone_slime_leggings", 1), new QuestObjective("craft", "oreslimes:redstone_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:redstone_slime_helmet", "Helmet: slimy ore only.", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "", "oreslimes:slimy_redstone", "", "", ""),
                        recipe("oreslimes:redstone_slime_chestplate", "Chestplate: slimy ore only.", "oreslimes:slimy_redstone", "", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone"),
                        recipe("oreslimes:redstone_slime_leggings", "Leggings: slimy ore only.", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "", "oreslimes:slimy_redstone"),
                        recipe("oreslimes:redstone_slime_boots", "Boots: slimy ore only.", "", "", "", "oreslimes:slimy_redstone", "", "oreslimes:slimy_redstone", "oreslimes:slimy_redstone", "", "oreslimes:slimy_redstone")
                }
        ));
        // Lapis continues the chain at x 11, under the armor quest of the redstone step.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_lapis_sword",
                "equip_redstone_armor",
                11,
                0,
                8,
                "Lapis Slime Sword",
                "Craft the Lapis Slime Sword as part of the slimy equipment path.",
                new String[]{"Craft one Lapis Slime Sword."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:lapis_slime_sword", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:lapis_slime_sword", "Sword recipe: matching slimy ore over a stick.", "", "oreslimes:slimy_lapis", "", "", "oreslimes:slimy_lapis", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_lapis_spear",
                "equip_lapis_sword",
                12,
                0,
                9,
                "Lapis Slime Spear",
                "Craft the Lapis Slime Spear as part of the slimy equipment path.",
                new String[]{"Craft one Lapis Slime Spear."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:lapis_slime_spear", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:lapis_slime_spear", "Spear recipe: matching slimy ore over two sticks.", "", "oreslimes:slimy_lapis", "", "", "minecraft:stick", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_lapis_armor",
                "equip_lapis_spear",
                13,
                0,
                12,
                "Lapis Slime Armor",
                "Craft the first Lapis Slime Armor set using only matching slimy ore. Completing this links to the Magical Slime Equipment upgrades.",
                new String[]{"Craft the full Lapis Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:lapis_slime_helmet", 1), new QuestObjective("craft", "oreslimes:lapis_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:lapis_slime_leggings", 1), new QuestObjective("craft", "oreslimes:lapis_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:lapis_slime_helmet", "Helmet: slimy ore only.", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "", "oreslimes:slimy_lapis", "", "", ""),
                        recipe("oreslimes:lapis_slime_chestplate", "Chestplate: slimy ore only.", "oreslimes:slimy_lapis", "", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis"),
                        recipe("oreslimes:lapis_slime_leggings", "Leggings: slimy ore only.", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "", "oreslimes:slimy_lapis"),
                        recipe("oreslimes:lapis_slime_boots", "Boots: slimy ore only.", "", "", "", "oreslimes:slimy_lapis", "", "oreslimes:slimy_lapis", "oreslimes:slimy_lapis", "", "oreslimes:slimy_lapis")
                }
        ));
        // Gold starts at x 14, following the lapis armor quest.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_gold_sword",
                "equip_lapis_armor",
                14,
                0,
                8,
                "Gold Slime Sword",
                "Craft the Gold Slime Sword as part of the slimy equipment path.",
                new String[]{"Craft one Gold Slime Sword."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:gold_slime_sword", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:gold_slime_sword", "Sword recipe: matching slimy ore over a stick.", "", "oreslimes:slimy_gold", "", "", "oreslimes:slimy_gold", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_gold_spear",
                "equip_gold_sword",
                15,
                0,
                9,
                "Gold Slime Spear",
                "Craft the Gold Slime Spear as part of the slimy equipment path.",
                new String[]{"Craft one Gold Slime Spear."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:gold_slime_spear", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:gold_slime_spear", "Spear recipe: matching slimy ore over two sticks.", "", "oreslimes:slimy_gold", "", "", "minecraft:stick", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_gold_armor",
                "equip_gold_spear",
                16,
                0,
                12,
                "Gold Slime Armor",
                "Craft the first Gold Slime Armor set using only matching slimy ore. Completing this links to the Magical Slime Equipment upgrades.",
                new String[]{"Craft the full Gold Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:gold_slime_helmet", 1), new QuestObjective("craft", "oreslimes:gold_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:gold_slime_leggings", 1), new QuestObjective("craft", "oreslimes:gold_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:gold_slime_helmet", "Helmet: slimy ore only.", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "", "oreslimes:slimy_gold", "", "", ""),
                        recipe("oreslimes:gold_slime_chestplate", "Chestplate: slimy ore only.", "oreslimes:slimy_gold", "", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "oreslimes:slimy_gold"),
                        recipe("oreslimes:gold_slime_leggings", "Leggings: slimy ore only.", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "", "oreslimes:slimy_gold"),
                        recipe("oreslimes:gold_slime_boots", "Boots: slimy ore only.", "", "", "", "oreslimes:slimy_gold", "", "oreslimes:slimy_gold", "oreslimes:slimy_gold", "", "oreslimes:slimy_gold")
                }
        ));
        // Emerald starts at x 17. Its previews use "oreslimes:slimy_emerald", which the Slime
        // Magic line also uses for the Health crystal and wand.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_emerald_sword",
                "equip_gold_armor",
                17,
                0,
                8,
                "Emerald Slime Sword",
                "Craft the Emerald Slime Sword as part of the slimy equipment path.",
                new String[]{"Craft one Emerald Slime Sword."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:emerald_slime_sword", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:emerald_slime_sword", "Sword recipe: matching slimy ore over a stick.", "", "oreslimes:slimy_emerald", "", "", "oreslimes:slimy_emerald", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_emerald_spear",
                "equip_emerald_sword",
                18,
                0,
                9,
                "Emerald Slime Spear",
                "Craft the Emerald Slime Spear as part of the slimy equipment path.",
                new String[]{"Craft one Emerald Slime Spear."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:emerald_slime_spear", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:emerald_slime_spear", "Spear recipe: matching slimy ore over two sticks.", "", "oreslimes:slimy_emerald", "", "", "minecraft:stick", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_emerald_armor",
                "equip_emerald_spear",
                19,
                0,
                12,
                "Emerald Slime Armor",
                "Craft the first Emerald Slime Armor set using only matching slimy ore. Completing this links to the Magical Slime Equipment upgrades.",
                new String[]{"Craft the full Emerald Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:emerald_slime_helmet", 1), new QuestObjective("craft", "oreslimes:emerald_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:emerald_slime_leggings", 1), new QuestObjective("craft", "oreslimes:emerald_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:emerald_slime_helmet", "Helmet: slimy ore only.", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "", "oreslimes:slimy_emerald", "", "", ""),
                        recipe("oreslimes:emerald_slime_chestplate", "Chestplate: slimy ore only.", "oreslimes:slimy_emerald", "", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald"),
                        recipe("oreslimes:emerald_slime_leggings", "Leggings: slimy ore only.", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "", "oreslimes:slimy_emerald"),
                        recipe("oreslimes:emerald_slime_boots", "Boots: slimy ore only.", "", "", "", "oreslimes:slimy_emerald", "", "oreslimes:slimy_emerald", "oreslimes:slimy_emerald", "", "oreslimes:slimy_emerald")
                }
        ));
        // Diamond starts at x 20. The following spear and armor quests close the chain at x 22.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_diamond_sword",
                "equip_emerald_armor",
                20,
                0,
                8,
                "Diamond Slime Sword",
                "Craft the Diamond Slime Sword as part of the slimy equipment path.",
                new String[]{"Craft one Diamond Slime Sword."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:diamond_slime_sword", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:diamond_slime_sword", "Sword recipe: matching slimy ore over a stick.", "", "oreslimes:slimy_diamond", "", "", "oreslimes:slimy_diamond", "", "", "minecraft:stick", "")}
        ));
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_diamond_spear",
                "equip_diamond_sword",
                21,
                0,
                9,
                "Diamond Slime Spear",
                "Craft the Diamond Slime Spear as part of the slimy equipment path.",
                new String[]{"Craft one Diamond Slime Spear."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:diamond_slime_spear", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:diamond_slime_spear", "Spear recipe: matching slimy ore over two sticks.", "", "oreslimes:slimy_diamond", "", "", "minecraft:stick", "", "", "minecraft:stick", "")}
        ));
        // Last quest of the equipment chain, at x 22. "refined_diamond_armor" names it as parent.
        data.quests.add(recipeQuest(
                "Slimy Equipment",
                "equip_diamond_armor",
                "equip_diamond_spear",
                22,
                0,
                12,
                "Diamond Slime Armor",
                "Craft the first Diamond Slime Armor set using only matching slimy ore. Completing this links to the Magical Slime Equipment upgrades.",
                new String[]{"Craft the full Diamond Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:diamond_slime_helmet", 1), new QuestObjective("craft", "oreslimes:diamond_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:diamond_slime_leggings", 1), new QuestObjective("craft", "oreslimes:diamond_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:diamond_slime_helmet", "Helmet: slimy ore only.", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "", "oreslimes:slimy_diamond", "", "", ""),
                        recipe("oreslimes:diamond_slime_chestplate", "Chestplate: slimy ore only.", "oreslimes:slimy_diamond", "", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond"),
                        recipe("oreslimes:diamond_slime_leggings", "Leggings: slimy ore only.", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "", "oreslimes:slimy_diamond"),
                        recipe("oreslimes:diamond_slime_boots", "Boots: slimy ore only.", "", "", "", "oreslimes:slimy_diamond", "", "oreslimes:slimy_diamond", "oreslimes:slimy_diamond", "", "oreslimes:slimy_diamond")
                }
        ));

        // First quest of the Magical Slime Equipment line, at (0,0), so normalize leaves its
        // position alone. Its parent lives in another line. Refined grids surround the base piece
        // in the centre cell with eight of one resource. "minecraft:stone" appears only in
        // previews here, and the reward filters never look at previews.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "refined_stone_armor",
                "equip_stone_armor",
                0,
                0,
                16,
                "Refined Stone Slime Armor",
                "Upgrade the first Stone Slime Armor set by surrounding each piece with the matching full resource.",
                new String[]{"Craft the full Refined Stone Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:refined_stone_slime_helmet", 1), new QuestObjective("craft", "oreslimes:refined_stone_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:refined_stone_slime_leggings", 1), new QuestObjective("craft", "oreslimes:refined_stone_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:refined_stone_slime_helmet", "Refined helmet: base piece surrounded by minecraft:stone.", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone", "oreslimes:stone_slime_helmet", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone"),
                        recipe("oreslimes:refined_stone_slime_chestplate", "Refined chestplate: base piece surrounded by minecraft:stone.", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone", "oreslimes:stone_slime_chestplate", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone"),
                        recipe("oreslimes:refined_stone_slime_leggings", "Refined leggings: base piece surrounded by minecraft:stone.", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone", "oreslimes:stone_slime_leggings", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone"),
                        recipe("oreslimes:refined_stone_slime_boots", "Refined boots: base piece surrounded by minecraft:stone.", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone", "oreslimes:stone_slime_boots", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone")
                }
        ));
        // The magically refined quest sits directly below its refined parent, same x with y 1, and
        // pays 22 XP. Its grids put Magic Crystals on the corners, the elemental crystal on the
        // four edges and the refined piece in the centre. The stone set uses the Earth crystal.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "magic_refined_stone_armor",
                "refined_stone_armor",
                0,
                1,
                22,
                "Magically Refined Stone Slime Armor",
                "Upgrade the refined Stone Slime Armor set with Magic Crystals and the matching elemental crystal. Both alternating patterns work.",
                new String[]{"Craft the full Magically Refined Stone Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_refined_stone_slime_helmet", 1), new QuestObjective("craft", "oreslimes:magic_refined_stone_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:magic_refined_stone_slime_leggings", 1), new QuestObjective("craft", "oreslimes:magic_refined_stone_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:magic_refined_stone_slime_helmet", "Magic refined helmet: alternate Magic Crystal and Magic Earth Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:refined_stone_slime_helmet", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_stone_slime_chestplate", "Magic refined chestplate: alternate Magic Crystal and Magic Earth Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:refined_stone_slime_chestplate", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_stone_slime_leggings", "Magic refined leggings: alternate Magic Crystal and Magic Earth Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:refined_stone_slime_leggings", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_stone_slime_boots", "Magic refined boots: alternate Magic Crystal and Magic Earth Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:refined_stone_slime_boots", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal")
                }
        ));
        // Refined and magically refined pairs step two columns apart: stone at x 0, then copper at
        // 2, iron 4, redstone 6, lapis 8, gold 10, emerald 12 and diamond 14.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "refined_copper_armor",
                "equip_copper_armor",
                2,
                0,
                16,
                "Refined Copper Slime Armor",
                "Upgrade the first Copper Slime Armor set by surrounding each piece with the matching full resource.",
                new String[]{"Craft the full Refined Copper Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:refined_copper_slime_helmet", 1), new QuestObjective("craft", "oreslimes:refined_copper_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:refined_copper_slime_leggings", 1), new QuestObjective("craft", "oreslimes:refined_copper_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:refined_copper_slime_helmet", "Refined helmet: base piece surrounded by minecraft:copper_ingot.", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "oreslimes:copper_slime_helmet", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot"),
                        recipe("oreslimes:refined_copper_slime_chestplate", "Refined chestplate: base piece surrounded by minecraft:copper_ingot.", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "oreslimes:copper_slime_chestplate", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot"),
                        recipe("oreslimes:refined_copper_slime_leggings", "Refined leggings: base piece surrounded by minecraft:copper_ingot.", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "oreslimes:copper_slime_leggings", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot"),
                        recipe("oreslimes:refined_copper_slime_boots", "Refined boots: base piece surrounded by minecraft:copper_ingot.", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "oreslimes:copper_slime_boots", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot", "minecraft:copper_ingot")
                }
        ));
        // Copper's magical upgrade uses the Storm crystal in the edge cells.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "magic_refined_copper_armor",
                "refined_copper_armor",
                2,
                1,
                22,
                "Magically Refined Copper Slime Armor",
                "Upgrade the refined Copper Slime Armor set with Magic Crystals and the matching elemental crystal. Both alternating patterns work.",
                new String[]{"Craft the full Magically Refined Copper Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_refined_copper_slime_helmet", 1), new QuestObjective("craft", "oreslimes:magic_refined_copper_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:magic_refined_copper_slime_leggings", 1), new QuestObjective("craft", "oreslimes:magic_refined_copper_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:magic_refined_copper_slime_helmet", "Magic refined helmet: alternate Magic Crystal and Magic Storm Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:refined_copper_slime_helmet", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_copper_slime_chestplate", "Magic refined chestplate: alternate Magic Crystal and Magic Storm Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:refined_copper_slime_chestplate", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_copper_slime_leggings", "Magic refined leggings: alternate Magic Crystal and Magic Storm Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:refined_copper_slime_leggings", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_copper_slime_boots", "Magic refined boots: alternate Magic Crystal and Magic Storm Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:refined_copper_slime_boots", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal", "oreslimes:magic_storm_crystal", "oreslimes:magic_crystal")
                }
        ));
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "refined_iron_armor",
                "equip_iron_armor",
                4,
                0,
                16,
                "Refined Iron Slime Armor",
                "Upgrade the first Iron Slime Armor set by surrounding each piece with the matching full resource.",
                new String[]{"Craft the full Refined Iron Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:refined_iron_slime_helmet", 1), new QuestObjective("craft", "oreslimes:refined_iron_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:refined_iron_slime_leggings", 1), new QuestObjective("craft", "oreslimes:refined_iron_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:refined_iron_slime_helmet", "Refined helmet: base piece surrounded by minecraft:iron_ingot.", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "oreslimes:iron_slime_helmet", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot"),
                        recipe("oreslimes:refined_iron_slime_chestplate", "Refined chestplate: base piece surrounded by minecraft:iron_ingot.", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "oreslimes:iron_slime_chestplate", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot"),
                        recipe("oreslimes:refined_iron_slime_leggings", "Refined leggings: base piece surrounded by minecraft:iron_ingot.", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "oreslimes:iron_slime_leggings", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot"),
                        recipe("oreslimes:refined_iron_slime_boots", "Refined boots: base piece surrounded by minecraft:iron_ingot.", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "oreslimes:iron_slime_boots", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot")
                }
        ));
        // Iron uses the Earth crystal, the same one as the stone set.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "magic_refined_iron_armor",
                "refined_iron_armor",
                4,
                1,
                22,
                "Magically Refined Iron Slime Armor",
                "Upgrade the refined Iron Slime Armor set with Magic Crystals and the matching elemental crystal. Both alternating patterns work.",
                new String[]{"Craft the full Magically Refined Iron Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_refined_iron_slime_helmet", 1), new QuestObjective("craft", "oreslimes:magic_refined_iron_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:magic_refined_iron_slime_leggings", 1), new QuestObjective("craft", "oreslimes:magic_refined_iron_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:magic_refined_iron_slime_helmet", "Magic refined helmet: alternate Magic Crystal and Magic Earth Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:refined_iron_slime_helmet", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_iron_slime_chestplate", "Magic refined chestplate: alternate Magic Crystal and Magic Earth Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:refined_iron_slime_chestplate", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_iron_slime_leggings", "Magic refined leggings: alternate Magic Crystal and Magic Earth Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:refined_iron_slime_leggings", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_iron_slime_boots", "Magic refined boots: alternate Magic Crystal and Magic Earth Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:refined_iron_slime_boots", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal", "oreslimes:magic_earth_crystal", "oreslimes:magic_crystal")
                }
        ));
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "refined_redstone_armor",
                "equip_redstone_armor",
                6,
                0,
                16,
                "Refined Redstone Slime Armor",
                "Upgrade the first Redstone Slime Armor set by surrounding each piece with the matching full resource.",
                new String[]{"Craft the full Refined Redstone Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:refined_redstone_slime_helmet", 1), new QuestObjective("craft", "oreslimes:refined_redstone_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:refined_redstone_slime_leggings", 1), new QuestObjective("craft", "oreslimes:refined_redstone_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:refined_redstone_slime_helmet", "Refined helmet: base piece surrounded by minecraft:redstone.", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "oreslimes:redstone_slime_helmet", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone"),
                        recipe("oreslimes:refined_redstone_slime_chestplate", "Refined chestplate: base piece surrounded by minecraft:redstone.", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "oreslimes:redstone_slime_chestplate", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone"),
                        recipe("oreslimes:refined_redstone_slime_leggings", "Refined leggings: base piece surrounded by minecraft:redstone.", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "oreslimes:redstone_slime_leggings", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone"),
                        recipe("oreslimes:refined_redstone_slime_boots", "Refined boots: base piece surrounded by minecraft:redstone.", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "oreslimes:redstone_slime_boots", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone", "minecraft:redstone")
                }
        ));
        // Redstone uses the Fire crystal.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "magic_refined_redstone_armor",
                "refined_redstone_armor",
                6,
                1,
                22,
                "Magically Refined Redstone Slime Armor",
                "Upgrade the refined Redstone Slime Armor set with Magic Crystals and the matching elemental crystal. Both alternating patterns work.",
                new String[]{"Craft the full Magically Refined Redstone Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_refined_redstone_slime_helmet", 1), new QuestObjective("craft", "oreslimes:magic_refined_redstone_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:magic_refined_redstone_slime_leggings", 1), new QuestObjective("craft", "oreslimes:magic_refined_redstone_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:magic_refined_redstone_slime_helmet", "Magic refined helmet: alternate Magic Crystal and Magic Fire Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:refined_redstone_slime_helmet", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_redstone_slime_chestplate", "Magic refined chestplate: alternate Magic Crystal and Magic Fire Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:refined_redstone_slime_chestplate", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_redstone_slime_leggings", "Magic refined leggings: alternate Magic Crystal and Magic Fire Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:refined_redstone_slime_leggings", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_redstone_slime_boots", "Magic refined boots: alternate Magic Crystal and Magic Fire Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:refined_redstone_slime_boots", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal", "oreslimes:magic_fire_crystal", "oreslimes:magic_crystal")
                }
        ));
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "refined_lapis_armor",
                "equip_lapis_armor",
                8,
                0,
                16,
                "Refined Lapis Slime Armor",
                "Upgrade the first Lapis Slime Armor set by surrounding each piece with the matching full resource.",
                new String[]{"Craft the full Refined Lapis Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:refined_lapis_slime_helmet", 1), new QuestObjective("craft", "oreslimes:refined_lapis_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:refined_lapis_slime_leggings", 1), new QuestObjective("craft", "oreslimes:refined_lapis_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:refined_lapis_slime_helmet", "Refined helmet: base piece surrounded by minecraft:lapis_lazuli.", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "oreslimes:lapis_slime_helmet", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli"),
                        recipe("oreslimes:refined_lapis_slime_chestplate", "Refined chestplate: base piece surrounded by minecraft:lapis_lazuli.", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "oreslimes:lapis_slime_chestplate", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli"),
                        recipe("oreslimes:refined_lapis_slime_leggings", "Refined leggings: base piece surrounded by minecraft:lapis_lazuli.", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "oreslimes:lapis_slime_leggings", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli"),
                        recipe("oreslimes:refined_lapis_slime_boots", "Refined boots: base piece surrounded by minecraft:lapis_lazuli.", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "oreslimes:lapis_slime_boots", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli", "minecraft:lapis_lazuli")
                }
        ));
        // Lapis uses the Water crystal.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "magic_refined_lapis_armor",
                "refined_lapis_armor",
                8,
                1,
                22,
                "Magically Refined Lapis Slime Armor",
                "Upgrade the refined Lapis Slime Armor set with Magic Crystals and the matching elemental crystal. Both alternating patterns work.",
                new String[]{"Craft the full Magically Refined Lapis Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_refined_lapis_slime_helmet", 1), new QuestObjective("craft", "oreslimes:magic_refined_lapis_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:magic_refined_lapis_slime_leggings", 1), new QuestObjective("craft", "oreslimes:magic_refined_lapis_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:magic_refined_lapis_slime_helmet", "Magic refined helmet: alternate Magic Crystal and Magic Water Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:refined_lapis_slime_helmet", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_lapis_slime_chestplate", "Magic refined chestplate: alternate Magic Crystal and Magic Water Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:refined_lapis_slime_chestplate", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_lapis_slime_leggings", "Magic refined leggings: alternate Magic Crystal and Magic Water Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:refined_lapis_slime_leggings", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_lapis_slime_boots", "Magic refined boots: alternate Magic Crystal and Magic Water Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:refined_lapis_slime_boots", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal", "oreslimes:magic_water_crystal", "oreslimes:magic_crystal")
                }
        ));
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "refined_gold_armor",
                "equip_gold_armor",
                10,
                0,
                16,
                "Refined Gold Slime Armor",
                "Upgrade the first Gold Slime Armor set by surrounding each piece with the matching full resource.",
                new String[]{"Craft the full Refined Gold Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:refined_gold_slime_helmet", 1), new QuestObjective("craft", "oreslimes:refined_gold_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:refined_gold_slime_leggings", 1), new QuestObjective("craft", "oreslimes:refined_gold_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:refined_gold_slime_helmet", "Refined helmet: base piece surrounded by minecraft:gold_ingot.", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "oreslimes:gold_slime_helmet", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot"),
                        recipe("oreslimes:refined_gold_slime_chestplate", "Refined chestplate: base piece surrounded by minecraft:gold_ingot.", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "oreslimes:gold_slime_chestplate", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot"),
                        recipe("oreslimes:refined_gold_slime_leggings", "Refined leggings: base piece surrounded by minecraft:gold_ingot.", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "oreslimes:gold_slime_leggings", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot"),
                        recipe("oreslimes:refined_gold_slime_boots", "Refined boots: base piece surrounded by minecraft:gold_ingot.", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "oreslimes:gold_slime_boots", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot", "minecraft:gold_ingot")
                }
        ));
        // Gold uses the Light crystal.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "magic_refined_gold_armor",
                "refined_gold_armor",
                10,
                1,
                22,
                "Magically Refined Gold Slime Armor",
                "Upgrade the refined Gold Slime Armor set with Magic Crystals and the matching elemental crystal. Both alternating patterns work.",
                new String[]{"Craft the full Magically Refined Gold Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_refined_gold_slime_helmet", 1), new QuestObjective("craft", "oreslimes:magic_refined_gold_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:magic_refined_gold_slime_leggings", 1), new QuestObjective("craft", "oreslimes:magic_refined_gold_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:magic_refined_gold_slime_helmet", "Magic refined helmet: alternate Magic Crystal and Magic Light Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:refined_gold_slime_helmet", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_gold_slime_chestplate", "Magic refined chestplate: alternate Magic Crystal and Magic Light Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:refined_gold_slime_chestplate", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_gold_slime_leggings", "Magic refined leggings: alternate Magic Crystal and Magic Light Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:refined_gold_slime_leggings", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_gold_slime_boots", "Magic refined boots: alternate Magic Crystal and Magic Light Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:refined_gold_slime_boots", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal", "oreslimes:magic_light_crystal", "oreslimes:magic_crystal")
                }
        ));
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "refined_emerald_armor",
                "equip_emerald_armor",
                12,
                0,
                16,
                "Refined Emerald Slime Armor",
                "Upgrade the first Emerald Slime Armor set by surrounding each piece with the matching full resource.",
                new String[]{"Craft the full Refined Emerald Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:refined_emerald_slime_helmet", 1), new QuestObjective("craft", "oreslimes:refined_emerald_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:refined_emerald_slime_leggings", 1), new QuestObjective("craft", "oreslimes:refined_emerald_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:refined_emerald_slime_helmet", "Refined helmet: base piece surrounded by minecraft:emerald.", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "oreslimes:emerald_slime_helmet", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald"),
                        recipe("oreslimes:refined_emerald_slime_chestplate", "Refined chestplate: base piece surrounded by minecraft:emerald.", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "oreslimes:emerald_slime_chestplate", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald"),
                        recipe("oreslimes:refined_emerald_slime_leggings", "Refined leggings: base piece surrounded by minecraft:emerald.", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "oreslimes:emerald_slime_leggings", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald"),
                        recipe("oreslimes:refined_emerald_slime_boots", "Refined boots: base piece surrounded by minecraft:emerald.", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "oreslimes:emerald_slime_boots", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald", "minecraft:emerald")
                }
        ));
        // Emerald uses the Health crystal.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "magic_refined_emerald_armor",
                "refined_emerald_armor",
                12,
                1,
                22,
                "Magically Refined Emerald Slime Armor",
                "Upgrade the refined Emerald Slime Armor set with Magic Crystals and the matching elemental crystal. Both alternating patterns work.",
                new String[]{"Craft the full Magically Refined Emerald Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_refined_emerald_slime_helmet", 1), new QuestObjective("craft", "oreslimes:magic_refined_emerald_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:magic_refined_emerald_slime_leggings", 1), new QuestObjective("craft", "oreslimes:magic_refined_emerald_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:magic_refined_emerald_slime_helmet", "Magic refined helmet: alternate Magic Crystal and Magic Health Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:refined_emerald_slime_helmet", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_emerald_slime_chestplate", "Magic refined chestplate: alternate Magic Crystal and Magic Health Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:refined_emerald_slime_chestplate", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_emerald_slime_leggings", "Magic refined leggings: alternate Magic Crystal and Magic Health Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:refined_emerald_slime_leggings", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_emerald_slime_boots", "Magic refined boots: alternate Magic Crystal and Magic Health Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:refined_emerald_slime_boots", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal", "oreslimes:magic_health_crystal", "oreslimes:magic_crystal")
                }
        ));
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "refined_diamond_armor",
                "equip_diamond_armor",
                14,
                0,
                16,
                "Refined Diamond Slime Armor",
                "Upgrade the first Diamond Slime Armor set by surrounding each piece with the matching full resource.",
                new String[]{"Craft the full Refined Diamond Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:refined_diamond_slime_helmet", 1), new QuestObjective("craft", "oreslimes:refined_diamond_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:refined_diamond_slime_leggings", 1), new QuestObjective("craft", "oreslimes:refined_diamond_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:refined_diamond_slime_helmet", "Refined helmet: base piece surrounded by minecraft:diamond.", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "oreslimes:diamond_slime_helmet", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond"),
                        recipe("oreslimes:refined_diamond_slime_chestplate", "Refined chestplate: base piece surrounded by minecraft:diamond.", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "oreslimes:diamond_slime_chestplate", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond"),
                        recipe("oreslimes:refined_diamond_slime_leggings", "Refined leggings: base piece surrounded by minecraft:diamond.", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "oreslimes:diamond_slime_leggings", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond"),
                        recipe("oreslimes:refined_diamond_slime_boots", "Refined boots: base piece surrounded by minecraft:diamond.", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "oreslimes:diamond_slime_boots", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond", "minecraft:diamond")
                }
        ));
        // Diamond uses the Ice crystal. This pair closes the line at x 14.
        data.quests.add(recipeQuest(
                "Magical Slime Equipment",
                "magic_refined_diamond_armor",
                "refined_diamond_armor",
                14,
                1,
                22,
                "Magically Refined Diamond Slime Armor",
                "Upgrade the refined Diamond Slime Armor set with Magic Crystals and the matching elemental crystal. Both alternating patterns work.",
                new String[]{"Craft the full Magically Refined Diamond Slime Armor set."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_refined_diamond_slime_helmet", 1), new QuestObjective("craft", "oreslimes:magic_refined_diamond_slime_chestplate", 1), new QuestObjective("craft", "oreslimes:magic_refined_diamond_slime_leggings", 1), new QuestObjective("craft", "oreslimes:magic_refined_diamond_slime_boots", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe("oreslimes:magic_refined_diamond_slime_helmet", "Magic refined helmet: alternate Magic Crystal and Magic Ice Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:refined_diamond_slime_helmet", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_diamond_slime_chestplate", "Magic refined chestplate: alternate Magic Crystal and Magic Ice Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:refined_diamond_slime_chestplate", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_diamond_slime_leggings", "Magic refined leggings: alternate Magic Crystal and Magic Ice Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:refined_diamond_slime_leggings", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal"),
                        recipe("oreslimes:magic_refined_diamond_slime_boots", "Magic refined boots: alternate Magic Crystal and Magic Ice Crystal around the refined piece. Reversed pattern also works.", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:refined_diamond_slime_boots", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal", "oreslimes:magic_ice_crystal", "oreslimes:magic_crystal")
                }
        ));

        // Start of the Slime Magic line at (0,0). Its parent "basic_ores" belongs to the starter
        // line. Its icon comes from "magic" in the title.
        data.quests.add(quest(
                "Slime Magic",
                "magic_shards",
                "basic_ores",
                0,
                0,
                18,
                "Magic Shard Collection",
                "After Basic Slimy Ores, collect nine Magic Shards to begin the Slime Magic questline.",
                new String[]{"Collect 9 Magic Shards."},
                new QuestObjective[]{
                        new QuestObjective("inventory", "oreslimes:magic_shard", 9)
                },
                new QuestReward[0]
        ));

        // The Magic Crystal preview fills all nine cells with Magic Shards, matching the nine
        // shards the previous quest asks for.
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_crystal",
                "magic_shards",
                1,
                0,
                20,
                "First Magic Crystal",
                "Compress nine Magic Shards into a Magic Crystal.",
                new String[]{"Craft one Magic Crystal."},
                new QuestObjective[]{
                        new QuestObjective("craft", "oreslimes:magic_crystal", 1)
                },
                new QuestReward[0],
                new QuestRecipePreview[]{
                        recipe(
                                "oreslimes:magic_crystal",
                                "Nine Magic Shards make one Magic Crystal.",
                                "oreslimes:magic_shard", "oreslimes:magic_shard", "oreslimes:magic_shard",
                                "oreslimes:magic_shard", "oreslimes:magic_shard", "oreslimes:magic_shard",
                                "oreslimes:magic_shard", "oreslimes:magic_shard", "oreslimes:magic_shard"
                        )
                }
        ));
        // From here the line alternates elemental crystal and wand, each quest naming the one
        // before it as parent and moving one step right on y 0. Crystal grids put Magic Crystals
        // on the corners and in the centre and the matching slimy ore on the four edges: five
        // crystals and four ores.
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_water_crystal",
                "magic_crystal",
                2,
                0,
                18,
                "Magic Water Crystal",
                "Craft the Water elemental crystal.",
                new String[]{"Craft one Magic Water Crystal."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_water_crystal", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_water_crystal", "Elemental crystal recipe using Magic Crystals and oreslimes:slimy_lapis.", "oreslimes:magic_crystal", "oreslimes:slimy_lapis", "oreslimes:magic_crystal", "oreslimes:slimy_lapis", "oreslimes:magic_crystal", "oreslimes:slimy_lapis", "oreslimes:magic_crystal", "oreslimes:slimy_lapis", "oreslimes:magic_crystal")}
        ));
        // Wand grids place the crystal in the top-left cell, the matching slimy ore in the
        // top-middle and middle-right cells, and sticks in the centre and bottom-middle, forming a
        // diagonal.
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_water_wand",
                "magic_water_crystal",
                3,
                0,
                22,
                "Magic Water Wand",
                "Turn the Water elemental crystal into a wand.",
                new String[]{"Craft one Magic Water Wand."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_water_wand", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_water_wand", "Wand recipe using the elemental crystal, sticks, and matching slimy ore.", "oreslimes:magic_water_crystal", "oreslimes:slimy_lapis", "", "", "minecraft:stick", "oreslimes:slimy_lapis", "", "minecraft:stick", "")}
        ));

        // The Light crystal requires the Water wand, not the Magic Crystal quest, so the elements
        // must be done in order. It uses "oreslimes:slimy_gold".
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_light_crystal",
                "magic_water_wand",
                4,
                0,
                18,
                "Magic Light Crystal",
                "Craft the Light elemental crystal.",
                new String[]{"Craft one Magic Light Crystal."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_light_crystal", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_light_crystal", "Elemental crystal recipe using Magic Crystals and oreslimes:slimy_gold.", "oreslimes:magic_crystal", "oreslimes:slimy_gold", "oreslimes:magic_crystal", "oreslimes:slimy_gold", "oreslimes:magic_crystal", "oreslimes:slimy_gold", "oreslimes:magic_crystal", "oreslimes:slimy_gold", "oreslimes:magic_crystal")}
        ));
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_light_wand",
                "magic_light_crystal",
                5,
                0,
                22,
                "Magic Light Wand",
                "Turn the Light elemental crystal into a wand.",
                new String[]{"Craft one Magic Light Wand."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_light_wand", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_light_wand", "Wand recipe using the elemental crystal, sticks, and matching slimy ore.", "oreslimes:magic_light_crystal", "oreslimes:slimy_gold", "", "", "minecraft:stick", "oreslimes:slimy_gold", "", "minecraft:stick", "")}
        ));

        // The Storm crystal follows the Light wand and uses "oreslimes:slimy_copper".
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_storm_crystal",
                "magic_light_wand",
                6,
                0,
                18,
                "Magic Storm Crystal",
                "Craft the Storm elemental crystal.",
                new String[]{"Craft one Magic Storm Crystal."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_storm_crystal", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_storm_crystal", "Elemental crystal recipe using Magic Crystals and oreslimes:slimy_copper.", "oreslimes:magic_crystal", "oreslimes:slimy_copper", "oreslimes:magic_crystal", "oreslimes:slimy_copper", "oreslimes:magic_crystal", "oreslimes:slimy_copper", "oreslimes:magic_crystal", "oreslimes:slimy_copper", "oreslimes:magic_crystal")}
        ));
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_storm_wand",
                "magic_storm_crystal",
                7,
                0,
                22,
                "Magic Storm Wand",
                "Turn the Storm elemental crystal into a wand.",
                new String[]{"Craft one Magic Storm Wand."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_storm_wand", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_storm_wand", "Wand recipe using the elemental crystal, sticks, and matching slimy ore.", "oreslimes:magic_storm_crystal", "oreslimes:slimy_copper", "", "", "minecraft:stick", "oreslimes:slimy_copper", "", "minecraft:stick", "")}
        ));

        // The Ice crystal follows the Storm wand and uses "oreslimes:slimy_diamond".
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_ice_crystal",
                "magic_storm_wand",
                8,
                0,
                18,
                "Magic Ice Crystal",
                "Craft the Ice elemental crystal.",
                new String[]{"Craft one Magic Ice Crystal."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_ice_crystal", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_ice_crystal", "Elemental crystal recipe using Magic Crystals and oreslimes:slimy_diamond.", "oreslimes:magic_crystal", "oreslimes:slimy_diamond", "oreslimes:magic_crystal", "oreslimes:slimy_diamond", "oreslimes:magic_crystal", "oreslimes:slimy_diamond", "oreslimes:magic_crystal", "oreslimes:slimy_diamond", "oreslimes:magic_crystal")}
        ));
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_ice_wand",
                "magic_ice_crystal",
                9,
                0,
                22,
                "Magic Ice Wand",
                "Turn the Ice elemental crystal into a wand.",
                new String[]{"Craft one Magic Ice Wand."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_ice_wand", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_ice_wand", "Wand recipe using the elemental crystal, sticks, and matching slimy ore.", "oreslimes:magic_ice_crystal", "oreslimes:slimy_diamond", "", "", "minecraft:stick", "oreslimes:slimy_diamond", "", "minecraft:stick", "")}
        ));

        // The Fire crystal follows the Ice wand and uses "oreslimes:slimy_redstone".
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_fire_crystal",
                "magic_ice_wand",
                10,
                0,
                18,
                "Magic Fire Crystal",
                "Craft the Fire elemental crystal.",
                new String[]{"Craft one Magic Fire Crystal."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_fire_crystal", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_fire_crystal", "Elemental crystal recipe using Magic Crystals and oreslimes:slimy_redstone.", "oreslimes:magic_crystal", "oreslimes:slimy_redstone", "oreslimes:magic_crystal", "oreslimes:slimy_redstone", "oreslimes:magic_crystal", "oreslimes:slimy_redstone", "oreslimes:magic_crystal", "oreslimes:slimy_redstone", "oreslimes:magic_crystal")}
        ));
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_fire_wand",
                "magic_fire_crystal",
                11,
                0,
                22,
                "Magic Fire Wand",
                "Turn the Fire elemental crystal into a wand.",
                new String[]{"Craft one Magic Fire Wand."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_fire_wand", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_fire_wand", "Wand recipe using the elemental crystal, sticks, and matching slimy ore.", "oreslimes:magic_fire_crystal", "oreslimes:slimy_redstone", "", "", "minecraft:stick", "oreslimes:slimy_redstone", "", "minecraft:stick", "")}
        ));

        // The Earth crystal follows the Fire wand and uses "oreslimes:slimy_iron".
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_earth_crystal",
                "magic_fire_wand",
                12,
                0,
                18,
                "Magic Earth Crystal",
                "Craft the Earth elemental crystal.",
                new String[]{"Craft one Magic Earth Crystal."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_earth_crystal", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_earth_crystal", "Elemental crystal recipe using Magic Crystals and oreslimes:slimy_iron.", "oreslimes:magic_crystal", "oreslimes:slimy_iron", "oreslimes:magic_crystal", "oreslimes:slimy_iron", "oreslimes:magic_crystal", "oreslimes:slimy_iron", "oreslimes:magic_crystal", "oreslimes:slimy_iron", "oreslimes:magic_crystal")}
        ));
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_earth_wand",
                "magic_earth_crystal",
                13,
                0,
                22,
                "Magic Earth Wand",
                "Turn the Earth elemental crystal into a wand.",
                new String[]{"Craft one Magic Earth Wand."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_earth_wand", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_earth_wand", "Wand recipe using the elemental crystal, sticks, and matching slimy ore.", "oreslimes:magic_earth_crystal", "oreslimes:slimy_iron", "", "", "minecraft:stick", "oreslimes:slimy_iron", "", "minecraft:stick", "")}
        ));

        // The Health crystal follows the Earth wand and uses "oreslimes:slimy_emerald".
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_health_crystal",
                "magic_earth_wand",
                14,
                0,
                18,
                "Magic Health Crystal",
                "Craft the Health elemental crystal.",
                new String[]{"Craft one Magic Health Crystal."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_health_crystal", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_health_crystal", "Elemental crystal recipe using Magic Crystals and oreslimes:slimy_emerald.", "oreslimes:magic_crystal", "oreslimes:slimy_emerald", "oreslimes:magic_crystal", "oreslimes:slimy_emerald", "oreslimes:magic_crystal", "oreslimes:slimy_emerald", "oreslimes:magic_crystal", "oreslimes:slimy_emerald", "oreslimes:magic_crystal")}
        ));
        // Last quest of the Slime Magic line, at x 15.
        data.quests.add(recipeQuest(
                "Slime Magic",
                "magic_health_wand",
                "magic_health_crystal",
                15,
                0,
                22,
                "Magic Health Wand",
                "Turn the Health elemental crystal into a wand.",
                new String[]{"Craft one Magic Health Wand."},
                new QuestObjective[]{new QuestObjective("craft", "oreslimes:magic_health_wand", 1)},
                new QuestReward[0],
                new QuestRecipePreview[]{recipe("oreslimes:magic_health_wand", "Wand recipe using the elemental crystal, sticks, and matching slimy ore.", "oreslimes:magic_health_crystal", "oreslimes:slimy_emerald", "", "", "minecraft:stick", "oreslimes:slimy_emerald", "", "minecraft:stick", "")}
        ));

        // Every built-in quest passes an empty reward array and a positive XP value, so each one's
        // reward text holds exactly one "N XP" entry and its item reward list is empty.
        return data;
    }

    /**
     * Builds a quest through quest and then appends recipe previews. Nothing else differs from a
     * plain quest, so icon, start text and reward text follow the same rules.
     */
    private static Quest recipeQuest(String line,
                                     String id,
                                     String parent,
                                     int x,
                                     int y,
                                     int xpReward,
                                     String title,
                                     String description,
                                     String[] textObjectives,
                                     QuestObjective[] tracked,
                                     QuestReward[] rewards,
                                     QuestRecipePreview[] recipes) {
        Quest quest = quest(line, id, parent, x, y, xpReward, title, description, textObjectives, tracked, rewards);
        // Guards against a null preview list before adding to it.
        if (quest.recipePreviews == null) {
            quest.recipePreviews = new ArrayList<>();
        }
        // A null array means no previews. Null entries inside the array are skipped rather than
        // stored.
        if (recipes != null) {
            for (QuestRecipePreview preview : recipes) {
                if (preview != null) {
                    quest.recipePreviews.add(preview);
                }
            }
        }
        return quest;
    }

    /**
     * Thin wrapper whose varargs take the grid cells in row order, top row first, with "" for an
     * empty cell. It passes them on unchecked; only normalize sizes a grid to nine cells, and only
     * for books read from a file.
     */
    private static QuestRecipePreview recipe(String result, String note, String... grid) {
        return new QuestRecipePreview(result, note, grid);
    }

    /**
     * Builds one quest with its derived fields filled in: the line falls back to "Slime Quests", a
     * null parent becomes "", and the icon, start text and reward text are computed here. The
     * three array arguments must not be null, because the for-each loops below would throw on a
     * null array. Pass empty arrays for none.
     */
    private static Quest quest(String line,
                               String id,
                               String parent,
                               int x,
                               int y,
                               int xpReward,
                               String title,
                               String description,
                               String[] textObjectives,
                               QuestObjective[] tracked,
                               QuestReward[] rewards) {
        Quest quest = new Quest(id, title, description);
        quest.line = line == null || line.isBlank() ? "Slime Quests" : line;
        quest.parent = parent == null ? "" : parent;
        quest.x = x;
        quest.y = y;
        // The icon is picked after the quest exists, so defaultIconFor sees the id and title held
        // by the new quest.
        quest.icon = defaultIconFor(quest);
        // Child quests get "Requires: " followed by the parent id, for example "Requires:
        // basic_ores". Root quests get "Root / always visible".
        quest.startCriteria = quest.parent == null || quest.parent.isBlank()
                ? "Root / always visible"
                : "Requires: " + quest.parent;
        // Negative XP is raised to 0. For example, -5 becomes 0, and no XP text is added further
        // down.
        quest.xpReward = Math.max(0, xpReward);
        for (String objective : textObjectives) {
            quest.objectives.add(objective);
        }
        // Tracked objectives are copied as given, nulls included. normalize skips null ones when a
        // saved book is loaded again.
        for (QuestObjective objective : tracked) {
            quest.trackedObjectives.add(objective);
        }
        for (QuestReward reward : rewards) {
            // The same reward check as in normalize, so the defaults never contain an item reward
            // that a later load would strip.
            if (reward == null || isBlockedReward(reward.item)) {
                continue;
            }
            quest.itemRewards.add(reward);
            // Each kept item reward also gets a matching text entry built from its count and id,
            // for example "3x minecraft:diamond". These entries appear in the same order as the
            // item rewards.
            quest.rewards.add(reward.count + "x " + reward.item);
        }
        // The XP entry is added after all item entries, so it is always last, for example "22 XP".
        // Quests with 0 XP get no XP entry.
        if (quest.xpReward > 0) {
            quest.rewards.add(quest.xpReward + " XP");
        }
        return quest;
    }
}
