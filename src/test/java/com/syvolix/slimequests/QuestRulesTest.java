/*
 * Tests QuestBookData rules through files and the launcher: which reward ids are blocked, that
 * only five open quests of one line progress at once, and how loading repairs an incomplete quest
 * file. Every test begins from Play.reset(null), so no quest file or world is left from an earlier
 * test.
 */
package com.syvolix.slimequests;

import com.syvolix.slimequests.quest.Quest;
import com.syvolix.slimequests.quest.QuestBookData;
import com.syvolix.slimequests.quest.QuestObjective;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QuestRulesTest {
    @BeforeEach
    void freshGame() throws IOException {
        Play.reset(null);
    }

    @Test
    void blockedRewardsCoverOresRawDropsSlimyDropsAndPlainBlocks() {
        // The padded, mixed-case " Minecraft:Stone " shows the check is expected to trim and
        // ignore case. Empty and null ids are expected to be blocked too.
        for (String id : new String[]{"minecraft:deepslate_iron_ore", "mod:ore", "minecraft:raw_gold", "oreslimes:slimy_anything",
                " Minecraft:Stone ", "minecraft:coal", "", null}) {
            assertTrue(QuestBookData.isBlockedReward(id), String.valueOf(id));
        }
        // Expected to stay allowed: stone_bricks and coal_block are allowed even though stone and
        // coal are blocked.
        for (String id : new String[]{"minecraft:diamond", "minecraft:stone_bricks", "oreslimes:slime_table", "minecraft:coal_block"}) {
            assertFalse(QuestBookData.isBlockedReward(id), id);
        }
    }

    @Test
    void onlyTheFirstFiveOpenQuestsOfALineProgress() {
        QuestBookData data = QuestBookData.createDefault();
        String[] items = {"minecraft:apple", "minecraft:bone", "minecraft:string", "minecraft:feather", "minecraft:paper", "minecraft:stick"};
        // Six open quests are added to one line, each needing a different item, and the last one
        // needs a stick.
        for (int i = 0; i < items.length; i++) {
            Quest quest = new Quest("open_" + i, "Open " + i, "");
            quest.line = "Crowded";
            quest.x = i + 1;
            quest.trackedObjectives.add(new QuestObjective("inventory", items[i], 1));
            data.quests.add(quest);
        }
        Quest waiting = new Quest("waiting", "Waiting", "");
        waiting.line = "Crowded";
        // waiting depends on open_0, so it opens only after open_0 is done.
        waiting.parent = "open_0";
        waiting.trackedObjectives.add(new QuestObjective("inventory", "minecraft:diamond", 1));
        data.quests.add(waiting);
        Play.writeQuests(data);

        // The stick and diamond are both held, yet neither quest completes: open_5 is the sixth
        // open quest of the line and waiting still needs its parent.
        Play.run("start", "kill minecraft:slime", "give minecraft:stick", "give minecraft:diamond", "tick 10");
        assertFalse(Play.quest("open_5").completed);
        assertFalse(Play.quest("waiting").completed);

        // Once open_0 completes, open_5 becomes one of the five progressing quests and waiting's
        // parent is done, so both finish.
        Play.run("give minecraft:apple", "tick 20");
        assertTrue(Play.quest("open_0").completed);
        assertTrue(Play.quest("open_5").completed);
        assertTrue(Play.quest("waiting").completed);
    }

    @Test
    void normalizeRepairsWhatALoadedFileLacks() throws IOException {
        Files.createDirectories(Play.QUESTS.getParent());
        // The second quest is blank or invalid in almost every field, and the third uses an older
        // line name with a null icon.
        Files.writeString(Play.QUESTS, """
                {"dataVersion": 40, "quests": [
                  {"id": "first", "x": 3, "y": 2},
                  {"id": "", "title": " ", "icon": "", "line": "", "startCriteria": "", "parent": "first", "xpReward": -5,
                   "rewards": ["2x minecraft:stone_bricks", "5 XP"],
                   "itemRewards": [{"item": "minecraft:raw_iron", "count": 3}, {"item": "minecraft:diamond", "count": 1}],
                   "trackedObjectives": [{"type": "", "target": null, "required": 0, "progress": 5},
                                         {"type": "structure", "target": "", "required": 3, "progress": -2}],
                   "recipePreviews": [{"result": null, "grid": ["a", "b", "c", "d"]}]},
                  {"id": "equip_iron_sword", "line": "Slimy Ores", "title": "Magic Ore Hunt", "icon": null}
                ]}
                """);

        QuestBookData data = QuestBookData.load(Play.QUESTS);

        assertEquals(QuestBookData.CURRENT_DATA_VERSION, data.dataVersion);
        Quest repaired = data.quests.get(1);
        // The blank id and title are expected to be named after the quest's place in the list,
        // second here.
        assertEquals("quest_2", repaired.id);
        assertEquals("Quest 2", repaired.title);
        assertEquals("Slime Quests", repaired.line);
        assertEquals("Requires parent quest", repaired.startCriteria);
        // A negative XP reward is expected to become 0.
        assertEquals(0, repaired.xpReward);
        assertEquals(1, repaired.x);
        assertEquals("manual", repaired.trackedObjectives.get(0).type);
        assertEquals("", repaired.trackedObjectives.get(0).target);
        // An objective of required 0 and progress 5 is expected to end up with progress 1, and an
        // empty type to become manual.
        assertEquals(1, repaired.trackedObjectives.get(0).progress);
        // An empty structure target is expected to get village_plains, and a negative progress to
        // become 0.
        assertEquals("minecraft:village_plains", repaired.trackedObjectives.get(1).target);
        assertEquals(0, repaired.trackedObjectives.get(1).progress);
        // The four-entry grid is expected to grow to nine cells, and a null result to become
        // empty.
        assertEquals(9, repaired.recipePreviews.get(0).grid.size());
        assertEquals("", repaired.recipePreviews.get(0).result);
        // The raw_iron item reward is expected to be removed, and the text rewards are expected to
        // keep only "5 XP".
        assertEquals(1, repaired.itemRewards.size());
        assertEquals(java.util.List.of("5 XP"), repaired.rewards);
        assertEquals(3, data.quests.get(0).x);
        Quest remapped = data.quests.get(2);
        assertEquals("Slimy Equipment", remapped.line);
        assertEquals("✦", remapped.icon);
        // Loading is expected to write the repaired book back to the file.
        assertTrue(Files.readString(Play.QUESTS).contains("\"quest_2\""));

        QuestBookData.createDefault().save(Play.QUESTS);
        // The default book is expected to place equip_stone_sword at the origin.
        Quest equipmentStart = Play.quest("equip_stone_sword");
        assertEquals(0, equipmentStart.x + equipmentStart.y);
    }
}
