/*
 * These tests check the server side of the quest mod through the same Play harness. They cover
 * self-check commands, the welcome message, the book drop, objective tracking, the /slimequests
 * claim command and the rules for loading the quest file. Custom quests are added by writing the
 * default book plus extra quests to Play.QUESTS before "start", so the default quests such as
 * first_slime_kill stay available. Assertions count exact message lines, so each completion or
 * welcome has to be announced exactly once.
 */
package com.syvolix.slimequests;

import com.syvolix.slimequests.quest.Quest;
import com.syvolix.slimequests.quest.QuestBookData;
import com.syvolix.slimequests.quest.QuestObjective;
import com.syvolix.slimequests.quest.QuestReward;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QuestServerTest {
    @BeforeEach
    void freshGame() throws IOException {
        Play.reset(null);
    }

    /**
     * The title is the id with underscores turned into spaces, so "a_b" becomes "a b". The ids
     * used here have no underscore, which lets the completion check look for the id as the title.
     */
    private static Quest quest(String id, String line, QuestObjective objective) {
        Quest quest = new Quest(id, id.replace('_', ' '), "");
        quest.line = line;
        quest.trackedObjectives.add(objective);
        return quest;
    }

    /**
     * The extras are appended to the default book, not written in place of it.
     */
    private static void writeQuests(Quest... extra) {
        QuestBookData data = QuestBookData.createDefault();
        for (Quest quest : extra) data.quests.add(quest);
        Play.writeQuests(data);
    }

    @Test
    void theModLoadsWithItsBookTabAndPassingSelfChecks() {
        // The tabs listing comes first, then five self-check suites run after "start". Each suite
        // prints one Summary line, so exactly five are expected and none may mention FAIL.
        String out = Play.run("tabs", "start", "/slimequests_test smoke", "/slimequests_test registry",
                "/slimequests_test quests", "/slimequests_test rewards", "/slimequests_test jei");

        assertTrue(out.contains("[tab] Slime Quests: [slimequests:quest_book]"), out);
        assertEquals(5, Play.count(out, "[feedback] [Slime Quests Tests] Summary"), out);
        assertFalse(out.contains("FAIL"), out);
    }

    @Test
    void aPlayerWithoutTheBookIsWelcomedOncePerLogin() {
        // The welcome appears once per login while the player has no book, and a relog shows it
        // again. Once the book is held, a relog brings no welcome.
        assertEquals(1, Play.count(Play.run("start", "tick 100"), "[chat] [Slime Quests] Welcome!"));
        assertEquals(1, Play.count(Play.run("relog", "tick 100"), "[chat] [Slime Quests] Welcome!"));
        assertEquals(0, Play.count(Play.run("give slimequests:quest_book", "relog", "tick 100"), "Welcome!"));
    }

    @Test
    void killingASlimeGivesOneBookAndCompletesTheFirstHunt() {
        String out = Play.run("start", "kill minecraft:slime");

        assertTrue(out.contains("[chat] [Slime Quests] Quest Book acquired!"), out);
        assertTrue(out.contains("[actionbar] ● Quest Complete: First Slime Hunt"), out);
        assertTrue(out.contains("[sound] minecraft:ui.toast.challenge_complete"), out);
        assertTrue(Play.quest("first_slime_kill").completionNotified);
        // A second kill must give neither a second book nor a repeated completion message, so the
        // inventory holds exactly one quest_book.
        String second = Play.run("kill minecraft:slime", "inventory");
        assertEquals(1, Play.count(second, "slimequests:quest_book"), second);
        assertFalse(second.contains("Quest Complete"), second);
    }

    @Test
    void heldItemsCompleteInventoryAndCraftObjectivesOnTheTwentyTickCheck() {
        Play.run("content item oreslimes:slimy_stone", "content item oreslimes:slime_paper", "content item oreslimes:slime_table",
                "content item oreslimes:slimy_furnace", "content item oreslimes:slime_chest", "start", "kill minecraft:slime",
                "give minecraft:slime_ball 12", "give oreslimes:slimy_stone 12", "give oreslimes:slime_paper 6",
                "give oreslimes:slime_table", "give oreslimes:slimy_furnace", "give oreslimes:slime_chest");

        // Nine ticks after the items arrive are not enough for any completion.
        String early = Play.run("tick 9");
        assertFalse(early.contains("Quest Complete"), early);
        // The next tick plus forty more must announce each quest exactly once, so later checks do
        // not repeat the message.
        String check = Play.run("tick 1", "tick 40");
        assertEquals(1, Play.count(check, "[actionbar] ● Quest Complete: Stone Slime Basics"), check);
        assertEquals(1, Play.count(check, "Quest Complete: Slime Workstations"), check);
        // Objective index 1 of stone_slime_start counts the 12 slimy stone given above.
        assertEquals(12, Play.quest("stone_slime_start").trackedObjectives.get(1).progress);
    }

    @Test
    void statsKillsPlacedBlocksAndStructuresCountForTheirObjectives() {
        writeQuests(quest("walker", "Tests", new QuestObjective("stat", "slimequests:blocks_traveled", 300)),
                quest("timer", "Tests", new QuestObjective("stat", "slimequests:play_seconds", 2)),
                quest("hunter", "Tests", new QuestObjective("kill", "minecraft:zombie", 2)),
                quest("builder", "Tests", new QuestObjective("stat", "slimequests:blocks_placed", 2)),
                quest("explorer", "Tests", new QuestObjective("structure", "minecraft:village_plains", 1)));
        // 25000 cm walked plus 4999 cm sprinted is 29999 cm. That gives 299 blocks, because the
        // partial block is dropped, one short of the 300 required.
        Play.run("start", "kill minecraft:slime", "stat WALK_ONE_CM 25000", "stat SPRINT_ONE_CM 4999", "tick 10");
        assertEquals(299, Play.quest("walker").trackedObjectives.get(0).progress);
        assertEquals(1, Play.quest("timer").trackedObjectives.get(0).progress);

        // Only the two zombie kills count toward "hunter"; the skeleton does not. Walking from
        // chunk 4,4 to 0,0 and back again enters the recorded village box before the final forty
        // ticks let all checks run.
        String out = Play.run("stat SPRINT_ONE_CM 5000", "tick 10", "kill minecraft:zombie", "kill minecraft:zombie", "kill minecraft:skeleton",
                "place", "place", "structure minecraft:village_plains 4 4 64 60 64 90 80 90", "goto 4 4", "tick", "goto 0 0", "goto 4 4", "tick 40");

        for (String title : new String[]{"walker", "timer", "hunter", "builder", "explorer"}) {
            assertEquals(1, Play.count(out, "[actionbar] ◆ Quest Complete: " + title), out);
            assertTrue(Play.quest(title).completed, title);
        }
    }

    @Test
    void claimGrantsXpAndItemsInStacksOnce() {
        Quest done = quest("treasure", "Tests", new QuestObjective("inventory", "minecraft:stick", 1));
        done.completed = true;
        done.xpReward = 10;
        done.itemRewards.add(new QuestReward("minecraft:diamond", 100));
        done.itemRewards.add(new QuestReward("minecraft:ender_pearl", 20));
        done.itemRewards.add(new QuestReward("minecraft:dirt", 5));
        writeQuests(done);

        // The inventory dump sits between two claims, so it shows the result of the first claim
        // only.
        String out = Play.run("start", "/slimequests claim treasure", "inventory", "/slimequests claim treasure");

        assertTrue(out.contains("[xp] +10 (total 10)"), out);
        // 100 diamonds are split into a full stack of 64 and 36. Ender pearls stack to 16, so 20
        // becomes 16 plus 4.
        assertTrue(out.contains("slot 0: 64x minecraft:diamond") && out.contains("slot 1: 36x minecraft:diamond"), out);
        assertTrue(out.contains("slot 2: 16x minecraft:ender_pearl") && out.contains("slot 3: 4x minecraft:ender_pearl"), out);
        assertFalse(out.contains("minecraft:dirt"), out);
        assertTrue(out.contains("[feedback] [Slime Quests] Reward claimed: treasure"), out);
        assertTrue(out.contains("[feedback] [Slime Quests] Reward already claimed: treasure"), out);
        assertTrue(Play.quest("treasure").rewardClaimed);
    }

    @Test
    void claimAnswersForOpenAndUnknownQuests() {
        // A quest that is not complete and an unknown name give two different error lines.
        String out = Play.run("start", "/slimequests claim stone_slime_start", "/slimequests claim no_such_quest");

        assertTrue(out.contains("[error] [Slime Quests] That quest is not complete yet."), out);
        assertTrue(out.contains("[error] [Slime Quests] Quest not found: no_such_quest"), out);
    }

    @Test
    void claimFindsTheQuestByIdTitleOrIdAndTitle() {
        Play.run("start", "kill minecraft:slime");

        // The quest can be named by its id followed by its title, by its title alone, or by a
        // wrong id followed by the right title.
        assertTrue(Play.run("/slimequests claim first_slime_kill First Slime Hunt").contains("Reward claimed: First Slime Hunt"));
        assertTrue(Play.run("/slimequests claim First Slime Hunt").contains("Reward already claimed: First Slime Hunt"));
        assertTrue(Play.run("/slimequests claim wrong_id First Slime Hunt").contains("Reward already claimed"));
        // Case, hyphens, trailing punctuation and extra spaces are ignored when matching the
        // title. A mere prefix such as "first" still finds nothing.
        assertTrue(Play.run("/slimequests claim  FIRST slime-hunt! ").contains("Reward already claimed"));
        assertTrue(Play.run("/slimequests claim first").contains("Quest not found"));
    }

    @Test
    void theQuestFileIsCreatedNormalizedReplacedOrKeptAsTheLoadRulesSay() throws IOException {
        // "claim x" only forces the quest file to load. On a fresh game this writes the default
        // book.
        Play.run("start", "/slimequests claim x");
        assertTrue(Files.readString(Play.QUESTS).contains("\"first_slime_kill\""));

        // A file with dataVersion 33 is kept as the player wrote it. Its empty title is filled in
        // as "Quest 1", and no default quests are merged in.
        Files.writeString(Play.QUESTS, "{\"dataVersion\": 33, \"quests\": [{\"id\": \"mine\", \"title\": \"\"}]}");
        Play.run("/slimequests claim x");
        String normalized = Files.readString(Play.QUESTS);
        assertTrue(normalized.contains("\"title\": \"Quest 1\"") && !normalized.contains("first_slime_kill"), normalized);

        // A file with dataVersion 32 is not kept, so the quest "mine" is gone afterward.
        Files.writeString(Play.QUESTS, "{\"dataVersion\": 32, \"quests\": [{\"id\": \"mine\"}]}");
        Play.run("/slimequests claim x");
        assertNull(Play.quest("mine"));

        // An empty file is replaced by the default book.
        Files.writeString(Play.QUESTS, "");
        Play.run("/slimequests claim x");
        assertTrue(Files.readString(Play.QUESTS).contains("\"first_slime_kill\""));

        // A file that cannot be parsed stays byte for byte on disk, while the game runs with
        // default quests in which first_slime_kill is not yet complete.
        Files.writeString(Play.QUESTS, "{ broken");
        assertTrue(Play.run("/slimequests claim first_slime_kill").contains("not complete yet"));
        assertEquals("{ broken", Files.readString(Play.QUESTS));
    }
}
