/*
 * These tests drive the quest book screen through a scripted game. Each test resets the game,
 * feeds command words to Play.run and clicks labelled widgets with Play.click. It then checks
 * either the text that Play.run returns or the quests read back from Play.QUESTS through
 * QuestBookData.load. Because the file is reloaded after each action, the editing test also proves
 * that every screen edit is written to disk right away. The four tests cover opening and closing
 * the screen, survival browsing and reward claiming, creative editing, and the limits on listed
 * active quests and locked tree nodes.
 */
package com.syvolix.slimequests;

import com.syvolix.slimequests.quest.Quest;
import com.syvolix.slimequests.quest.QuestBookData;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QuestScreenTest {
    @BeforeEach
    void freshGame() throws IOException {
        // Null passes no server config text; WorldgenCompatTest passes config lines through this
        // same argument.
        Play.reset(null);
    }

    /**
     * The setup words run first and their output is dropped, so the returned text covers only the
     * key press, one tick and the screen dump.
     */
    private static String openBook(String... before) {
        Play.run(before);
        return Play.run("key", "tick", "screen");
    }

    /**
     * The quest file is reloaded on every call, so the result reflects what the screen has just
     * saved. The list must not be empty, or get(-1) throws IndexOutOfBoundsException.
     */
    private static Quest newest() {
        List<Quest> quests = QuestBookData.load(Play.QUESTS).quests;
        return quests.get(quests.size() - 1);
    }

    @Test
    void theKeyAndTheBookOpenTheScreenAndTheClientTickTracksWithAPlayer() {
        // Key presses and ticks before "start" must not create the quest file.
        Play.run("key", "tick 40");
        assertFalse(Files.exists(Play.QUESTS));

        assertTrue(openBook("start").contains("[screen] Slime Quests"));
        assertTrue(Play.run("close", "screen").contains("[screen] none"));
        // A slime kill gives the book (see QuestServerTest), and using it opens the screen again
        // after it was closed.
        assertTrue(Play.run("kill minecraft:slime", "use", "screen").contains("[screen] Slime Quests"));

        // Holding five slime balls for ten ticks sets the first tracked objective's progress to
        // exactly 5.
        Play.run("give minecraft:slime_ball 5", "tick 10");
        assertEquals(5, Play.quest("stone_slime_start").trackedObjectives.get(0).progress);
    }

    @Test
    void survivalPlayersBrowseTheTreeDetailsAndRecipesAndClaimRewards() {
        String page = openBook("start", "kill minecraft:slime");
        assertTrue(page.contains("[text] 22,47: ~ Assigned Quest Page - Welcome to Slime ~"), page);
        assertTrue(page.contains("> ● [CLAIM] First Slime Hunt") && page.contains("♦ [ACTIVE] Coal Slime Fuel"), page);

        // In survival the Editor Locked button must be inert, so the screen text before and after
        // the click has to match exactly.
        String locked = Play.run("screen");
        Play.click("Editor Locked");
        assertEquals(locked, Play.run("screen"));

        // The click's own output is joined with the screen dump so the strings can be found in
        // either.
        String tree = Play.click("Quest Tree") + Play.run("screen");
        assertTrue(tree.contains("~ Quest Tree Map - Welcome to Slime ~") && tree.contains("Claim Reward") && tree.contains("⚒ Slime Workstations"), tree);
        Play.click(" ⚒ Slime Workstations");
        String details = Play.run("screen");
        // These two clicks inside the details view must leave it unchanged.
        Play.run("click 100 62 1", "click 100 162 1");
        assertEquals(details, Play.run("screen"));
        // Scrolling down two steps at 300,200 brings the View Recipe entry into reach before it is
        // clicked.
        Play.run("scroll 300 200 -2");
        Play.click("   View Recipe: slime paper");
        String recipe = Play.run("screen");
        assertTrue(recipe.contains("Crafting") && recipe.contains("[text] 80,282: slime paper"), recipe);
        Play.click("Open JEI");
        assertEquals(recipe, Play.run("screen"));
        // Two Close clicks back out of the recipe and then the details, before the Assigned page
        // is chosen.
        Play.click("Close");
        Play.click("Close");

        Play.click("Assigned");
        Play.click("  ● [CLAIM] First Slime Hunt");
        // The tick after Collect Reward lets the claim finish. After it, neither the button nor
        // the Claiming... label may remain, and the feedback and +4 xp must appear.
        String claim = Play.click("Collect Reward") + Play.run("tick", "screen");
        assertTrue(claim.contains("[feedback] [Slime Quests] Reward claimed: First Slime Hunt") && claim.contains("[xp] +4"), claim);
        assertFalse(claim.contains("Collect Reward") || claim.contains("Claiming..."), claim);
        assertTrue(Play.quest("first_slime_kill").rewardClaimed);
        Play.click("Close");
        assertFalse(Play.run("screen").contains("[CLAIM]"));
    }

    @Test
    void creativePlayersEditQuestsAndEveryChangeIsSaved() {
        // Other mods' items are registered first so the item picker has oreslimes:slimy_iron to
        // offer.
        Play.run("content item oreslimes:slimy_iron", "content item oreslimes:slime_paper");
        openBook("start", "creative on");
        Play.click("Open Editor");

        Play.click("Add quest");
        Quest blank = newest();
        assertEquals("New Quest", blank.title);
        assertEquals("first_slime_kill", blank.parent);
        // Typing appends to the field's existing text instead of replacing it, so "New Quest" plus
        // "Hoard" gives "New QuestHoard".
        Play.click("New Quest");
        Play.run("type Hoard");
        Play.click("Type the quest description");
        Play.run("type !");
        assertEquals("New QuestHoard", newest().title);
        assertEquals("Type the quest description here.!", newest().description);

        Play.click("+INV");
        // Only the first EditBox is used, which is the picker's search field that receives "iron".
        Play.widgets().stream().filter(widget -> "EditBox".equals(widget.kind())).findFirst().orElseThrow().click();
        Play.run("type iron");
        Play.click("Apply");
        Play.click("Slimes");
        // Unlabelled widgets 20 wide are the picker's item cells. After filtering by "iron" on the
        // Slimes tab, exactly one is left.
        List<Play.Widget> cells = Play.widgets().stream().filter(widget -> widget.label().isEmpty() && widget.width() == 20).toList();
        assertEquals(1, cells.size());
        cells.get(0).click();
        Quest collect = newest();
        assertEquals("Collect slimy iron", collect.title);
        assertEquals("oreslimes:slimy_iron", collect.trackedObjectives.get(0).target);

        Play.run("tick");
        Play.click("Quest Creation");
        // The typed text is added after the shown value, so "1" followed by "2x" yields 12, and
        // the stray x does not end up in the number.
        Play.click("Amount");
        Play.click("1");
        Play.run("type 2x");
        Play.click("Apply");
        assertEquals(12, newest().trackedObjectives.get(0).required);
        Play.run("scroll 450 250 -3");
        Play.click("XP");
        // The same rule gives the XP value: "5" followed by "4x" yields 54.
        Play.click("5");
        Play.run("type 4x");
        Play.click("Apply");
        assertEquals(54, newest().xpReward);

        Play.run("scroll 450 250 -3");
        Play.click("Done/Undo");
        assertTrue(newest().completed);
        Play.click("Reset");
        assertFalse(newest().completed);
        // More than one Delete is on screen, so reduce keeps the last one in widget order.
        Play.widgets().stream().filter(widget -> widget.label().equals("Delete")).reduce((first, second) -> second).orElseThrow().click();
        assertNull(Play.quest(collect.id));

        // With the quests present at this point, the new line is numbered 5, and its start quest's
        // id is built from that number as creative_line_5_start.
        Play.click("Questline");
        Play.click("+ New questline");
        assertEquals("creative_line_5_start", newest().id);
        assertEquals("Quest Line 5", newest().line);

        Play.click("+ Line");
        String line = Play.run("screen");
        assertTrue(line.contains("\"Questline: Quest Line 6\"") && line.contains("\"Quest: Quest Line 6 Start\""), line);

        Play.click("Questline");
        Play.click("Questline: Quest Line 5");
        Play.click("Del Line");
        Play.click("+ Line");
        assertEquals("Quest Line 7", newest().line);
        Play.click("Add quest");
        Play.click("Quest: ");
        Play.click("◆ Quest Line 7 Start");
        Play.click("Delete");
        Play.click("Add quest");
        List<Quest> quests = QuestBookData.load(Play.QUESTS).quests;
        assertEquals(quests.size(), quests.stream().map(quest -> quest.id).distinct().count());
    }

    @Test
    void survivalViewsListFiveActiveQuestsAndHideLockedOnes() {
        // Seven extra quests in one line, ordered by x from 1 to 7, are written before the book
        // opens.
        QuestBookData data = QuestBookData.createDefault();
        for (int i = 1; i <= 7; i++) {
            Quest quest = new Quest("crowd_" + i, "Crowd " + i, "");
            quest.line = "Crowded";
            quest.x = i;
            data.quests.add(quest);
        }
        Play.writeQuests(data);
        openBook("start");

        Play.click("Questline");
        Play.click("Questline: Crowded");
        // Only five of the seven are listed. After two scroll steps Crowd 5 is visible and Crowd 1
        // has scrolled off, while Crowd 6 never appears.
        String list = Play.run("scroll 300 200 -1", "scroll 300 200 -1", "screen");
        assertTrue(list.contains("[ACTIVE] Crowd 5") && !list.contains("[ACTIVE] Crowd 1") && !list.contains("Crowd 6"), list);

        Play.click("Questline");
        Play.click("Questline: Slimy Equipment");
        assertTrue(Play.run("screen").contains("No active quests assigned in this line yet."));
        Play.click("Quest Tree");
        String tree = Play.run("screen");
        // The trailing quote and space in the pattern count only whole "Locked Quest" labels, and
        // there must be three of them.
        assertEquals(3, Play.count(tree, "Locked Quest\" "), tree);
        Play.click(">⚔ Locked Quest");
        // Clicking a locked node must not change the tree.
        assertEquals(tree, Play.run("screen"));
    }
}
