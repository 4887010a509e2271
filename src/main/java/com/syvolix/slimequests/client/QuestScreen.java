/*
 * Shows, edits and claims quests kept in a JSON file under the config folder, and rebuilds every
 * widget from scratch whenever its state changes. Each init reloads QuestBookData from QUEST_PATH,
 * settles the questline and the selected quest index, then lays out one of these: a modal popup
 * (details, recipe, number entry or a choice list), the editor workspace, the quest tree map, or
 * the assigned-quest list. Button callbacks change screen fields such as popupMode, selected and
 * the scroll offsets, change the loaded Quest objects, save through data.save, and call
 * rebuildWidgets so that init runs again. Any change not saved before that rebuild is replaced by
 * the reloaded file. The mouse wheel, click and drag handlers work from hotspot lists collected
 * during layout, and tick polls the file after a reward claim command is sent. Item icon drawing
 * and the JEI recipe view are reached by reflection and fall back quietly when they cannot be
 * found.
 */
package com.syvolix.slimequests.client;

import com.syvolix.slimequests.quest.Quest;
import com.syvolix.slimequests.quest.QuestBookData;
import com.syvolix.slimequests.quest.QuestObjective;
import com.syvolix.slimequests.quest.QuestRecipePreview;
import com.syvolix.slimequests.quest.QuestReward;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * All view state lives in instance fields, so init can rebuild the whole widget tree from them at
 * any time. Widgets keep nothing between rebuilds except what their callbacks write back into
 * these fields.
 */
public class QuestScreen extends Screen {
    /**
     * The path is relative, so it resolves against the game's working directory. init,
     * refreshPendingClaimState and every save use this same location.
     */
    private static final Path QUEST_PATH = Path.of("config", "slimequests", "quests.json");
    /**
     * Upper bound on how many quests assignedQuestIndexes returns for one line. With seven
     * eligible quests, only the first five in x, y, id order are listed.
     */
    private static final int MAX_ASSIGNED_PER_LINE = 5;

    /**
     * Replaced on every init by a fresh load from QUEST_PATH, so in-memory edits survive a rebuild
     * only if data.save ran first.
     */
    private QuestBookData data;
    /**
     * This is a position in data.quests, not a quest id. selectedQuest clamps it into range.
     * Adding or deleting quests changes which quest it points at, which is why those methods
     * reassign it.
     */
    private int selected = 0;
    /**
     * Position in the list returned by questLines, which follows the order of first appearance in
     * data.quests. init clamps it, so removing a line never leaves it past the end.
     */
    private int selectedLineIndex = 0;
    /**
     * editorOpen and treeMapOpen together choose one of four views: the assigned list, the tree
     * map, the editor creation workspace, or the editor tree menu. The editor views are only built
     * when the local player is in creative.
     */
    private boolean editorOpen = false;
    private boolean treeMapOpen = false;
    /**
     * An empty value means no popup. Otherwise it names the popup init draws: DETAILS_POPUP,
     * RECIPE_POPUP, amount_text or xp_text. Any other value goes to the choice list built by
     * buildChoices.
     */
    private String popupMode = "";
    private static final String DETAILS_POPUP = "details";
    private static final String RECIPE_POPUP = "recipe";
    /**
     * Each scroll offset pairs with a max recorded during layout, and the wheel, drag and layout
     * code all clamp the offset to 0..max. detailsScroll, editorScroll and the tree offsets count
     * pixels. popupScroll and assignedScroll count rows, or whole grid rows in the item grid.
     */
    private int detailsScroll = 0;
    private int popupScroll = 0;
    private int assignedScroll = 0;
    private int editorScroll = 0;
    private int treeScrollX = 0;
    private int treeScrollY = 0;
    /**
     * Recorded by addTreeMap from the laid-out content size. mouseScrolled reads them to decide
     * whether the vertical wheel should scroll the map sideways.
     */
    private int treeMaxScrollX = 0;
    private int treeMaxScrollY = 0;
    private int detailsMaxScroll = 0;
    private int popupMaxScroll = 0;
    private int assignedMaxScroll = 0;
    private int editorMaxScroll = 0;
    /**
     * Bounds of the Quest Creation Menu panel from the last addEditorPanel call. mouseScrolled
     * only changes editorScroll while the pointer lies inside them.
     */
    private int editorPanelX = 0;
    private int editorPanelY = 0;
    private int editorPanelW = 0;
    private int editorPanelH = 0;
    /**
     * Search text and namespace tab for registry selectors, both applied by filteredRegistryIds.
     * openPopup, Cancel and acceptPopupChoice reset them, so each selector opens unfiltered.
     */
    private String selectorSearch = "";
    private String selectorNamespace = "all";
    /**
     * Target name of the scrollbar being dragged. It is set by a left click on a ScrollHotspot and
     * cleared on any mouse release; empty means no drag is in progress.
     */
    private String draggingScrollbar = "";
    /**
     * Result item id of the recipe preview to show. findRecipePreview falls back to the quest's
     * first preview when this matches none.
     */
    private String recipePopupResult = "";
    /**
     * Digits typed in the number popup, kept here so the value survives the rebuilds between
     * typing and Apply. numberInputMode is xp or amount and decides which setter applyNumberInput
     * calls.
     */
    private String numberInputValue = "";
    private String numberInputMode = "";
    /**
     * When on, a left click on a detail line runs that line's delete action. The title, line and
     * start rows register no hotspot in this mode, so they cannot be clicked away.
     */
    private boolean deleteDetailMode = false;
    /**
     * Describes a reward claim in flight: the quest id and title sent with the command, the time
     * after which waiting stops, and the earliest time tick may reload the file again. A blank id
     * and blank title mean no claim is pending.
     */
    private String pendingClaimQuestId = "";
    private String pendingClaimQuestTitle = "";
    private long pendingClaimUntilMs = 0L;
    private long nextPendingClaimRefreshMs = 0L;
    /**
     * Clickable regions collected during layout and cleared at the start of each init. The mouse
     * handlers test these because detail lines and scrollbars are drawn, not built as widgets.
     */
    private final List<DetailHotspot> detailHotspots = new ArrayList<>();
    private final List<ScrollHotspot> scrollHotspots = new ArrayList<>();

    /**
     * Region of a drawn detail line with two callbacks: action runs on a creative right click, and
     * deleteAction runs on a left click in delete mode.
     */
    private static class DetailHotspot {
        final int x, y, w, h;
        final Runnable action;
        final Runnable deleteAction;
        DetailHotspot(int x, int y, int w, int h, Runnable action, Runnable deleteAction) {
            // A null deleteAction falls back to action, so a line given one callback runs it for
            // both kinds of click.
            this.x = x; this.y = y; this.w = w; this.h = h; this.action = action; this.deleteAction = deleteAction == null ? action : deleteAction;
        }
        boolean contains(double mouseX, double mouseY) {
            // Edges are inclusive, so a point exactly on x + w still counts as inside.
            return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        }
    }

    /**
     * Track region of a drawn scrollbar. target names the offset field that
     * updateScrollbarFromMouse writes, max is that offset's upper bound, and horizontal picks the
     * axis used for the ratio.
     */
    private static class ScrollHotspot {
        final String target;
        final int x, y, w, h, max;
        final boolean horizontal;
        ScrollHotspot(String target, int x, int y, int w, int h, int max, boolean horizontal) {
            // A negative max is stored as 0, and updateScrollbarFromMouse ignores hotspots whose
            // max is 0.
            this.target = target; this.x = x; this.y = y; this.w = w; this.h = h; this.max = Math.max(0, max); this.horizontal = horizontal;
        }
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        }
    }

    public QuestScreen() {
        super(Component.translatable("screen.slimequests.quests"));
    }

    /**
     * Replaces whatever screen is showing. The new instance starts with default fields, so popups,
     * scroll offsets and the selection begin at their initial values each time.
     */
    public static void open() {
        Minecraft.getInstance().setScreen(new QuestScreen());
    }

    @Override
    protected void init() {
        // Reloaded on every init, so the screen always shows the file as it is on disk. Because
        // rebuildWidgets runs init again, this reload also discards any unsaved change to quest
        // objects.
        data = QuestBookData.load(QUEST_PATH);
        // The hotspot lists are cleared together with the widgets because each layout pass re-adds
        // the regions for what it draws. Stale regions would otherwise keep reacting to clicks.
        clearWidgets();
        detailHotspots.clear();
        scrollHotspots.clear();

        List<String> lines = questLines();
        // With no quests at all, a default line name keeps the index and the get call below valid.
        // It matches the name questLines gives to quests with a blank line.
        if (lines.isEmpty()) lines.add("Slime Quests");
        // The clamp keeps the stored line index valid after a line was deleted or the file
        // changed. With three lines and an index of 5, it becomes 2.
        selectedLineIndex = Math.max(0, Math.min(selectedLineIndex, lines.size() - 1));
        String currentLine = lines.get(selectedLineIndex);
        List<Integer> lineIndexes = sortedLineQuestIndexes(currentLine);
        List<Integer> assignedIndexes = assignedQuestIndexes(currentLine);

        // Keep editor/map mode on the full line list. Keep assigned-only mode on active quests.
        boolean keepAnyLineQuestSelected = treeMapOpen || editorOpen || "quest".equals(popupMode) || DETAILS_POPUP.equals(popupMode);
        List<Integer> selectable = keepAnyLineQuestSelected ? lineIndexes : assignedIndexes;
        // If the current selection is not in the allowed set, the first allowed quest is chosen.
        // For example, with assigned indexes [4, 7] and selected 2, selected becomes 4.
        if (!selectable.contains(selected) && !selectable.isEmpty()) selected = selectable.get(0);
        // When no quest is assigned, the selection still moves into this line. The top bar and
        // details then show one of its quests rather than one from another line.
        if (selectable.isEmpty() && !lineIndexes.isEmpty() && !lineIndexes.contains(selected)) selected = lineIndexes.get(0);
        boolean creative = isLocalCreative();

        // A popup takes over the whole screen: it draws a full-screen backdrop and its own
        // content. The early return skips the top bar, the main view and the Close button.
        if (popupMode != null && !popupMode.isBlank()) {
            addModalBackdrop();
            if (DETAILS_POPUP.equals(popupMode)) addQuestDetailsPopup(creative);
            else if (RECIPE_POPUP.equals(popupMode)) addRecipePopup(creative);
            else if ("amount_text".equals(popupMode) || "xp_text".equals(popupMode)) addNumberInputPopup(creative);
            else addPopupMenu(currentLine);
            return;
        }

        addTopBar(currentLine, creative);

        int top = 34;
        // The editor workspace needs both a creative player and editorOpen. A survival player with
        // editorOpen still set gets the normal view.
        if (creative && editorOpen) {
            addEditorWorkspace(currentLine, lineIndexes);
        } else {
            // The main panel fills the screen below the top bar and leaves 42 px for the footer.
            // It never shrinks below 300 by 96 on small windows.
            int panelH = Math.max(96, height - top - 42);
            int panelW = Math.max(300, width - 20);
            String modeTitle = treeMapOpen ? "Quest Tree Map" : "Assigned Quest Page";
            addPaperPanel(10, top, panelW, panelH, modeTitle + " - " + trimLine(currentLine, 30));

            int contentTop = top + 30;
            int contentBottom = top + panelH - 14;
            // Content height never drops below 120 px, even when the panel itself is shorter.
            int contentH = Math.max(120, contentBottom - contentTop);
            if (treeMapOpen) {
                int mapX = 24;
                int mapW = Math.max(260, width - 48);
                addTreeMap(mapX, contentTop, mapW, contentH, currentLine, lineIndexes, creative);
            } else {
                // List width is the window width minus margins, held between 300 and 560, then
                // centred. For a width of 400, the list is 352 wide at x 24.
                int listW = Math.max(300, Math.min(560, width - 48));
                int listX = Math.max(24, (width - listW) / 2);
                addAssignedList(listX, contentTop, listW, contentH, currentLine, assignedIndexes, lineIndexes);
            }
            if (!creative) {
                addLabel(16, height - 28, Math.max(100, width - 120), "Survival: view, track, and claim quests. Creative mode unlocks the editor.");
            }
        }

        // Added after the main view in every non-popup mode, so the Close button sits at the
        // bottom right above the other widgets.
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(width - 90, height - 28, 70, 20)
                .build());
    }

    @Override
    public void tick() {
        super.tick();
        // Runs every client tick. It returns at once unless a reward claim is waiting, and then
        // reloads the file at most every 200 ms.
        refreshPendingClaimState();
    }

    /**
     * Lays out four buttons across the top edge: questline picker, view toggle, editor toggle and
     * quest picker. Their widths share the usable width.
     */
    private void addTopBar(String currentLine, boolean creative) {
        int y = 6;
        int h = 16;
        int gap = 4;
        int x = 6;
        int usable = Math.max(220, width - 12);
        // Widths are clamped percentages of the usable width, and the quest button takes what is
        // left. For width 400 the usable width is 388, giving 116, 81, 93 and 86 px after three 4
        // px gaps.
        int lineW = clamp((usable * 30) / 100, 92, 150);
        int treeW = clamp((usable * 21) / 100, 70, 92);
        int editorW = clamp((usable * 24) / 100, 82, 110);
        int questW = Math.max(72, usable - lineW - treeW - editorW - gap * 3);

        // The text budget is about nine pixels per character, with at least eight characters. A
        // 116 px button shows up to 12 characters of the line name before trimLine shortens it.
        addRenderableWidget(Button.builder(Component.literal("Questline: " + trimLine(currentLine, Math.max(8, lineW / 9))), b -> {
            popupMode = "line";
            popupScroll = 0;
            rebuildWidgets();
        }).bounds(x, y, lineW, h).build());
        x += lineW + gap;

        // The label names the view this button switches to. Inside the editor it toggles between
        // Quest Creation and the Quest Tree Menu; outside it, between the assigned list and the
        // tree map.
        String treeButtonText = editorOpen ? (treeMapOpen ? "Quest Creation" : "Quest Tree Menu") : (treeMapOpen ? "Assigned" : "Quest Tree");
        addRenderableWidget(Button.builder(Component.literal(treeButtonText), b -> {
            // Only treeMapOpen flips and editorOpen stays as it is, so the same button serves both
            // the editor pair and the non-editor pair of views.
            treeMapOpen = !treeMapOpen;
            popupMode = "";
            rebuildWidgets();
        }).bounds(x, y, treeW, h).build());
        x += treeW + gap;

        addRenderableWidget(Button.builder(Component.literal(creative ? (editorOpen ? "Exit Editor" : "Open Editor") : "Editor Locked"), b -> {
            // In survival the button is still built, but its action does nothing, so the editor
            // stays locked.
            if (creative) {
                editorOpen = !editorOpen;
                popupMode = "";
                // Opening the editor always lands on the creation menu, and both scroll offsets
                // restart at the top.
                if (editorOpen) treeMapOpen = false;
                detailsScroll = 0;
                editorScroll = 0;
                rebuildWidgets();
            }
        }).bounds(x, y, editorW, h).build());
        x += editorW + gap;

        addRenderableWidget(Button.builder(Component.literal("Quest: " + trimLine(selectedQuestTitle(), Math.max(8, questW / 9))), b -> {
            // Opens the quest picker. Outside the editor, acceptPopupChoice later turns the pick
            // into the details popup.
            popupMode = "quest";
            popupScroll = 0;
            rebuildWidgets();
        }).bounds(x, y, questW, h).build());
    }

    /**
     * Draws a framed, layered rectangle of at least 80 by 32 px with a divider 24 px below its
     * top, plus a title label. Nothing in it is clickable.
     */
    private void addPaperPanel(int x, int y, int w, int h, String title) {
        final int pw = Math.max(80, w);
        final int ph = Math.max(32, h);
        // The lambda captures the final sizes, so it redraws the same frame on every render until
        // the next rebuild.
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            graphics.fill(x, y, x + pw, y + ph, 0xAA2A2118);
            graphics.fill(x + 1, y + 1, x + pw - 1, y + ph - 1, 0xFFE7D4A5);
            graphics.fill(x + 4, y + 4, x + pw - 4, y + ph - 4, 0xFFF3E6C5);
            graphics.fill(x + 4, y + 24, x + pw - 4, y + 25, 0xFFD0AE72);
        });
        addLabel(x + 12, y + 8, Math.max(80, w - 24), "~ " + title + " ~");
    }

    /**
     * Shows up to five rows of the line's assigned quests as buttons, with line progress and a
     * scrollbar. Clicking a row selects that quest and opens the details popup.
     */
    private void addAssignedList(int x, int y, int w, int maxPanelH, String line, List<Integer> assignedIndexes, List<Integer> lineIndexes) {
        int requestedH = 238;
        // Panel height is the available height held between 112 and 238 px. With 300 px available
        // it is 238; with 90 it is 112.
        int panelH = Math.max(112, Math.min(Math.max(112, maxPanelH), requestedH));
        addPaperPanel(x, y, w, panelH, "Assigned Quests");
        addLabel(x + 10, y + 30, w - 20, "Welcome: kill any slime to get the Quest Book, then follow active quests.");

        int listY = y + 54;
        if (assignedIndexes.isEmpty()) {
            addLabel(x + 10, listY, w - 20, "No active quests assigned in this line yet.");
            addLabel(x + 10, listY + 22, w - 20, "Open Quest Tree to view quest progression.");
            return;
        }

        int rowHeight = 30;
        // Rows of 30 px fit in the panel after 96 px of header and footer, with one to five rows.
        // A 200 px panel gives (200 - 96) / 30 = 3 rows, so five assigned quests give a maxScroll
        // of 2.
        int maxVisible = Math.max(1, Math.min(5, (panelH - 96) / rowHeight));
        int maxScroll = Math.max(0, assignedIndexes.size() - maxVisible);
        // Recorded for mouseScrolled, which clamps assignedScroll to this value between rebuilds.
        assignedMaxScroll = maxScroll;
        assignedScroll = Math.max(0, Math.min(assignedScroll, maxScroll));
        for (int row = 0; row < maxVisible; row++) {
            // assignedScroll counts rows, so row 0 shows the quest at position assignedScroll in
            // the assigned list.
            int sourceRow = assignedScroll + row;
            if (sourceRow < 0 || sourceRow >= assignedIndexes.size()) break;
            int index = assignedIndexes.get(sourceRow);
            Quest quest = data.quests.get(index);
            String icon = questIcon(quest);
            // CLAIM marks a complete quest whose reward is still unclaimed.
            // shouldShowInAssignedList keeps such quests listed after completion so the reward can
            // be collected.
            String state = hasClaimableReward(quest) ? "CLAIM" : "ACTIVE";
            String title = (index == selected ? "> " : "  ") + icon + " [" + state + "] " + quest.title;
            addRenderableWidget(Button.builder(Component.literal(trimLine(title, 48)), b -> {
                selected = index;
                detailsScroll = 0;
                popupMode = DETAILS_POPUP;
                rebuildWidgets();
            }).bounds(x + 10, listY + row * rowHeight, w - 20, 22).build());
        }
        // Progress counts the complete quests among every quest in the line, not only the assigned
        // ones.
        int completed = 0;
        for (int index : lineIndexes) {
            Quest quest = data.quests.get(index);
            if (quest != null && quest.isComplete()) completed++;
        }
        int footerY = y + panelH - 42;
        addLabel(x + 10, footerY, w - 20, "Line progress: " + completed + "/" + lineIndexes.size() + " complete");
        addLabel(x + 10, footerY + 18, w - 40, assignedIndexes.size() > maxVisible ? "Scroll or drag the bar for more quests." : "Click a quest title to open its details.");
        // The track spans the visible rows and is 8 px shorter than their total height.
        // addVerticalScrollbar draws nothing when maxScroll is 0.
        addVerticalScrollbar("assigned", x + w - 14, listY, 8, maxVisible * rowHeight - 8, assignedScroll, maxScroll);
    }

    /**
     * Places quests on a grid by their x and y fields, shifted so the smallest x and y land at the
     * top left. It draws parent-to-child arrows, then adds a button for each node that is fully
     * visible.
     */
    private void addTreeMap(int x, int y, int w, int h, String line, List<Integer> indexes, boolean creative) {
        addPaperPanel(x, y, w, h, "Quest Tree");
        addLabel(x + 10, y + 30, w - 20, "Map view: click nodes. Completed parent quests unlock connected child quests.");
        if (indexes.isEmpty()) {
            addLabel(x + 10, y + 56, w - 20, "No quests configured in this line.");
            return;
        }

        // Bounds of the grid coordinates in this line. Their spans give the column and row counts
        // used to size the cells.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (int index : indexes) {
            Quest q = data.quests.get(index);
            minX = Math.min(minX, q.x); maxX = Math.max(maxX, q.x);
            minY = Math.min(minY, q.y); maxY = Math.max(maxY, q.y);
        }

        if (minX == Integer.MAX_VALUE) { minX = 0; minY = 0; maxX = 0; maxY = 0; }

        int mapTop = y + 62;
        int viewportX = x + 12;
        int viewportY = mapTop;
        int viewportW = Math.max(168, w - 24);
        int viewportH = Math.max(64, h - 106);
        // These count grid positions, not quests. Quests at x 0 and x 4 give five columns even
        // with nothing in between.
        int cols = Math.max(1, maxX - minX + 1);
        int rows = Math.max(1, maxY - minY + 1);

        // Node width shares the viewport among the columns, held between 118 and 168, and cell
        // width adds a gap of at least 38 px. For a 400 px viewport and three columns: nodeW = 370
        // / 3 = 123, and cellW = max(161, min(200, max(147, 104))) = 161.
        int nodeW = Math.max(118, Math.min(168, (viewportW - 30) / Math.max(1, cols)));
        int nodeH = 32;
        int cellW = Math.max(nodeW + 38, Math.min(200, Math.max(nodeW + 24, (viewportW - nodeW) / Math.max(1, cols) + 12)));
        // Cell height shares the viewport among the rows, held between 62 and 110. A 150 px
        // viewport with two rows gives (150 - 32) / 2 + 20 = 79.
        int cellH = Math.max(62, Math.min(110, Math.max(nodeH + 18, (viewportH - nodeH) / Math.max(1, rows) + 20)));
        int contentPadding = 18;
        // Content size runs from the first node to the far edge of the last, plus padding on both
        // sides. With the numbers above, contentW = 36 + 2 * 161 + 123 = 481, so a 400 px viewport
        // can scroll 81 px sideways.
        int contentW = contentPadding * 2 + (cols - 1) * cellW + nodeW;
        int contentH = contentPadding * 2 + (rows - 1) * cellH + nodeH;
        treeMaxScrollX = Math.max(0, contentW - viewportW);
        treeMaxScrollY = Math.max(0, contentH - viewportH);
        // The offsets are clamped here too, because the window size or the quest positions may
        // have changed since the last scroll.
        treeScrollX = clamp(treeScrollX, 0, treeMaxScrollX);
        treeScrollY = clamp(treeScrollY, 0, treeMaxScrollY);

        // Arrows are added before the node buttons so the buttons render on top of them.
        for (int index : indexes) {
            Quest q = data.quests.get(index);
            Quest parent = findQuest(q.parent);
            // Only links to a parent in the same line are drawn. A parent in another line, or an
            // id that matches no quest, gives no arrow.
            if (parent == null || !sameLine(q, parent)) continue;

            int parentBx = viewportX + contentPadding + (parent.x - minX) * cellW - treeScrollX;
            int parentBy = viewportY + contentPadding + (parent.y - minY) * cellH - treeScrollY;
            int childBx = viewportX + contentPadding + (q.x - minX) * cellW - treeScrollX;
            int childBy = viewportY + contentPadding + (q.y - minY) * cellH - treeScrollY;
            // An arrow is kept when either end touches the viewport, so a link leading off screen
            // still shows its visible part. addFlowArrow clips the rest.
            if (!rectIntersectsViewport(parentBx, parentBy, nodeW, nodeH, viewportX, viewportY, viewportW, viewportH)
                    && !rectIntersectsViewport(childBx, childBy, nodeW, nodeH, viewportX, viewportY, viewportW, viewportH)) continue;

            addFlowArrow(viewportX, viewportY, viewportW, viewportH, parentBx, parentBy, nodeW, nodeH, childBx, childBy, nodeW, nodeH);
        }

        for (int index : indexes) {
            Quest q = data.quests.get(index);
            // In creative, the state marker is a checkmark for complete, ! for unlocked and open,
            // and L for locked. Survival hides the marker and shows locked quests as Locked Quest.
            boolean unlocked = isQuestUnlocked(q);
            boolean active = unlocked && !q.isComplete();
            boolean claimable = isQuestTreeClaimable(q);
            String state = q.isComplete() ? "✓" : (active ? "!" : "L");
            String shownTitle = (!creative && !unlocked) ? "Locked Quest" : trimLine(q.title, 20);
            String title = creative ? (index == selected ? ">" : " ") + questIcon(q) + "[" + state + "] " + shownTitle
                    : (index == selected ? ">" : " ") + questIcon(q) + " " + shownTitle;
            int bx = viewportX + contentPadding + (q.x - minX) * cellW - treeScrollX;
            int by = viewportY + contentPadding + (q.y - minY) * cellH - treeScrollY;
            // Nodes partly outside the viewport are skipped entirely rather than clipped, since a
            // button cannot be drawn in part.
            if (!rectFullyInsideViewport(bx, by, nodeW, nodeH, viewportX, viewportY, viewportW, viewportH)) continue;
            // The claim highlight is turned off in the editor, where a click only selects.
            final boolean nodeClaimable = claimable && !editorOpen;
            // A claimable node's button gets empty text because the blinking overlay below draws
            // Claim Reward over it.
            addRenderableWidget(Button.builder(Component.literal(nodeClaimable ? "" : title), b -> {
                // Survival clicks on locked nodes do nothing, so their details cannot be opened.
                if (!creative && !unlocked) return;
                selected = index;
                detailsScroll = 0;
                // In the editor a click only selects the quest. Elsewhere it opens the details
                // popup, where a claimable reward can be collected.
                popupMode = editorOpen ? "" : DETAILS_POPUP;
                rebuildWidgets();
            }).bounds(bx, by, nodeW, nodeH).build());

            if (nodeClaimable) {
                addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
                    // The phase flips every 450 ms and alternates between the two fills, which
                    // makes the node blink.
                    long phase = (System.currentTimeMillis() / 450L) % 2L;
                    int fill = phase == 0L ? 0xAAFFD65A : 0x66FFF3A0;
                    graphics.fill(bx + 2, by + 2, bx + nodeW - 2, by + nodeH - 2, fill);
                    graphics.text(font, "Claim Reward", bx + nodeW / 2 - font.width("Claim Reward") / 2, by + nodeH / 2 - 4, 0xFF3F2A12, false);
                });
            }
        }

        // The creative key explains the markers that only appear in creative node labels.
        addLabel(x + 10, y + h - 22, w - 36, creative ? "Key: [!] assigned, [L] locked, [✓] complete. Scroll sideways." : "Scroll sideways across the quest tree.");
        // Horizontal bar under the map and vertical bar at its right edge. Each is left out when
        // its max is 0.
        addHorizontalScrollbar("tree_x", viewportX, y + h - 10, Math.max(64, viewportW - 12), 8, treeScrollX, treeMaxScrollX);
        addVerticalScrollbar("tree_y", x + w - 10, viewportY, 6, Math.max(24, viewportH), treeScrollY, treeMaxScrollY);
    }

    /**
     * Draws a parent-to-child arrow clipped to the viewport. It is a straight vertical line when
     * the centres line up; otherwise it is a horizontal, vertical, horizontal elbow through midX
     * with an arrowhead at the child.
     */
    private void addFlowArrow(int clipX, int clipY, int clipW, int clipH, int fromX, int fromY, int fromW, int fromH, int toX, int toY, int toW, int toH) {
        final int left = clipX + 4;
        final int right = clipX + clipW - 4;
        final int top = clipY;
        final int bottom = clipY + clipH;
        final int color = 0xCC5B3A18;

        int startCenterY = fromY + fromH / 2;
        int endCenterY = toY + toH / 2;
        int fromCenterX = fromX + fromW / 2;
        int toCenterX = toX + toW / 2;
        // Centres closer than 10 px horizontally count as stacked, and the arrow then runs
        // straight down or up between the node edges.
        boolean verticalOnly = Math.abs(toCenterX - fromCenterX) < 10;

        boolean pointsDown = toY >= fromY;
        boolean pointsRight = toX >= fromX;
        // Horizontal legs start 3 px outside the parent and stop 8 px before the child, leaving
        // room for the arrowhead. With fromX 100, fromW 120 and toX 300, pointing right: startX =
        // 223, endX = 292, and midX = max(231, 257) = 257.
        int startX = pointsRight ? fromX + fromW + 3 : fromX - 3;
        int endX = pointsRight ? toX - 8 : toX + toW + 8;
        int midX = pointsRight ? Math.max(startX + 8, (startX + endX) / 2) : Math.min(startX - 8, (startX + endX) / 2);

        // The geometry is computed once per rebuild; the lambda only clips and draws it each
        // frame.
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            if (verticalOnly) {
                int lineX = clamp(fromCenterX, left, right);
                int startY = pointsDown ? fromY + fromH + 3 : fromY - 3;
                int endY = pointsDown ? toY - 8 : toY + toH + 8;
                int va = Math.max(top, Math.min(startY, endY));
                int vb = Math.min(bottom, Math.max(startY, endY));
                if (vb > va) graphics.fill(lineX, va, lineX + 2, vb, color);
                // The arrowhead is drawn only when its end lies inside the vertical clip band.
                if (endY >= top && endY <= bottom) graphics.text(font, pointsDown ? "▼" : "▲", lineX - 4, endY - 5, color, false);
                return;
            }
            // Elbow arrows are dropped whole, not drawn in part, when either end's centre line is
            // outside the viewport height.
            if (startCenterY < top || startCenterY > bottom || endCenterY < top || endCenterY > bottom) return;

            // Both branches draw the same three segments. Each segment's ends are sorted and
            // clamped to the horizontal clip band, and a segment that collapses to nothing is
            // skipped.
            if (pointsRight) {
                int h1a = Math.max(left, Math.min(startX, midX));
                int h1b = Math.min(right, Math.max(startX, midX));
                if (h1b > h1a) graphics.fill(h1a, startCenterY, h1b, startCenterY + 2, color);

                int va = Math.max(top, Math.min(startCenterY, endCenterY));
                // The extra 2 px makes the vertical leg reach the bottom of the 2 px horizontal
                // leg, so the corner closes.
                int vb = Math.min(bottom, Math.max(startCenterY, endCenterY) + 2);
                if (vb > va && midX >= left && midX <= right) graphics.fill(midX, va, midX + 2, vb, color);

                int h2a = Math.max(left, Math.min(midX, endX));
                int h2b = Math.min(right, Math.max(midX, endX));
                if (h2b > h2a) graphics.fill(h2a, endCenterY, h2b, endCenterY + 2, color);

                if (endX >= left && endX <= right) graphics.text(font, "▶", endX, endCenterY - 5, color, false);
            } else {
                int h1a = Math.max(left, Math.min(midX, startX));
                int h1b = Math.min(right, Math.max(midX, startX));
                if (h1b > h1a) graphics.fill(h1a, startCenterY, h1b, startCenterY + 2, color);

                int va = Math.max(top, Math.min(startCenterY, endCenterY));
                int vb = Math.min(bottom, Math.max(startCenterY, endCenterY) + 2);
                if (vb > va && midX >= left && midX <= right) graphics.fill(midX, va, midX + 2, vb, color);

                int h2a = Math.max(left, Math.min(endX, midX));
                int h2b = Math.min(right, Math.max(endX, midX));
                if (h2b > h2a) graphics.fill(h2a, endCenterY, h2b, endCenterY + 2, color);

                if (endX >= left && endX <= right) graphics.text(font, "◀", endX - 8, endCenterY - 5, color, false);
            }
        });
    }

    /**
     * Overlap test with open edges: rectangles that only touch at an edge do not intersect.
     */
    private boolean rectIntersectsViewport(int x, int y, int w, int h, int viewportX, int viewportY, int viewportW, int viewportH) {
        return x + w > viewportX && x < viewportX + viewportW && y + h > viewportY && y < viewportY + viewportH;
    }

    /**
     * Edges may sit exactly on the viewport bounds and still count as inside.
     */
    private boolean rectFullyInsideViewport(int x, int y, int w, int h, int viewportX, int viewportY, int viewportW, int viewportH) {
        return x >= viewportX && y >= viewportY && x + w <= viewportX + viewportW && y + h <= viewportY + viewportH;
    }

    /**
     * Builds the selected quest's details: title, status, line and start rows, a wrapped
     * description, then a scrolling section of objectives, recipe buttons and rewards clipped
     * between scrollTop and scrollBottom. Rows that can edit or remove register DetailHotspots for
     * the mouse handlers.
     */
    private void addDetailsPanel(int x, int y, int w, int h, boolean creative, boolean editFocus) {
        Quest quest = selectedQuest();
        addPaperPanel(x, y, w, h, editFocus ? "Editing Quest Details" : "Quest Details");
        int panelY = y + 34;
        // With no quests in the file, selectedQuest is null and only this notice is shown.
        if (quest == null) { addLabel(x + 10, panelY, w - 20, "No quest selected."); return; }
        boolean unlocked = isQuestUnlocked(quest);
        // Survival players see nothing of a locked quest beyond this notice.
        if (!creative && !unlocked) {
            addLabel(x + 10, panelY, w - 20, "This quest is locked.");
            addLabel(x + 10, panelY + 20, w - 20, "Complete the earlier quests to unlock it.");
            return;
        }

        // The right-click hotspot opens the title preset popup. In delete mode the row gets no
        // hotspot, so the title cannot be removed.
        addDetailLine(x + 10, panelY, w - 20, questIcon(quest) + " " + quest.title, deleteDetailMode ? null : () -> {
            popupMode = "title";
            popupScroll = 0;
            rebuildWidgets();
        });
        panelY += 22;
        // Status is shown only in the editor.
        if (creative && editorOpen) {
            String status = quest.isComplete() ? "Complete" : (unlocked ? "Unlocked" : "Locked");
            addLabel(x + 10, panelY, w - 20, "Status: " + status);
            panelY += 18;
        }
        addDetailLine(x + 10, panelY, w - 20, "Line: " + trimLine(quest.line, 28), deleteDetailMode ? null : () -> {
            popupMode = "line";
            popupScroll = 0;
            rebuildWidgets();
        });
        panelY += 18;
        // The start text is rebuilt from the parent each time the panel is laid out and written to
        // the quest object. It reaches the file only if a later save runs before the next reload.
        String start = (quest.parent == null || quest.parent.isBlank()) ? "Root / always visible" : "Requires: " + trimLine(parentTitle(quest), 26);
        quest.startCriteria = start;
        addDetailLine(x + 10, panelY, w - 20, "Starts: " + start, deleteDetailMode ? null : () -> {
            popupMode = "parent";
            popupScroll = 0;
            rebuildWidgets();
        });
        panelY += 18;
        // The description takes three lines, or four in edit focus, at about six pixels per
        // character. The returned y is where the next row starts.
        panelY = addWrappedLabel(x + 10, panelY, w - 28, quest.description, editFocus ? 4 : 3);
        panelY += 8;
        // drawY starts shifted up by detailsScroll so every later row moves together when
        // scrolling. The addScrollable helpers skip rows outside scrollTop..scrollBottom.
        int scrollTop = panelY;
        int scrollBottom = y + h - 48;
        int drawY = panelY - detailsScroll;

        addScrollableLabel(x + 10, drawY, w - 20, "Needs / Objectives" + (creative && editorOpen ? "  (right-click a line to edit/remove)" : ""), scrollTop, scrollBottom);
        drawY += 20;
        // Plain objective texts come first. Each is removed by index through removeObjectiveAt for
        // both kinds of click.
        if (quest.objectives != null) {
            for (int i = 0; i < quest.objectives.size(); i++) {
                final int objectiveTextIndex = i;
                addScrollableDetailLine(x + 10, drawY, w - 20, "- " + trimLine(quest.objectives.get(i), editFocus ? 58 : 42), () -> removeObjectiveAt(objectiveTextIndex), scrollTop, scrollBottom);
                drawY += 16;
            }
        }
        if (quest.trackedObjectives != null) {
            for (int i = 0; i < quest.trackedObjectives.size(); i++) {
                final int objectiveIndex = i;
                QuestObjective objective = quest.trackedObjectives.get(i);
                String complete = objective.isComplete() ? "✓" : " ";
                // Tracked objectives show their done mark, type, target and progress. Right click
                // opens the target popup; delete mode removes the objective and its text at the
                // same index.
                addScrollableDetailLine(x + 10, drawY, w - 20, complete + " [" + objective.type + "] " + objective.displayTarget() + " " + objective.progress + "/" + objective.required, () -> {
                    popupMode = "target";
                    popupScroll = 0;
                    rebuildWidgets();
                }, () -> removeTrackedObjectiveAt(objectiveIndex), scrollTop, scrollBottom);
                // A second hotspot with the same actions is registered while the row is near the
                // visible band. Its window reaches down to scrollBottom, a little past the window
                // addScrollableDetailLine uses.
                if (drawY >= scrollTop - 18 && drawY <= scrollBottom) {
                    final int hotspotY = drawY;
                    detailHotspots.add(new DetailHotspot(x + 10, hotspotY, w - 20, 16, () -> {
                        popupMode = "target";
                        popupScroll = 0;
                        rebuildWidgets();
                    }, () -> removeTrackedObjectiveAt(objectiveIndex)));
                }
                drawY += 16;
            }
        }

        // Recipe rows appear only when the quest has previews. Each becomes a button that opens
        // the recipe popup for that result.
        if (quest.recipePreviews != null && !quest.recipePreviews.isEmpty()) {
            drawY += 8;
            addScrollableLabel(x + 10, drawY, w - 20, "Recipes", scrollTop, scrollBottom);
            drawY += 18;
            for (QuestRecipePreview preview : quest.recipePreviews) {
                // addScrollableRecipePreview returns the y below its row whether or not it drew
                // it, so later rows keep their places.
                drawY = addScrollableRecipePreview(x + 10, drawY, w - 24, preview, scrollTop, scrollBottom);
                drawY += 6;
            }
        }

        drawY += 8;
        addScrollableLabel(x + 10, drawY, w - 20, "Rewards" + (creative && editorOpen ? "  (right-click item rewards to remove)" : ""), scrollTop, scrollBottom);
        drawY += 20;
        // XP appears only when above 0. Right click opens the XP presets, and delete mode clears
        // the XP reward.
        if (quest.xpReward > 0) {
            addScrollableDetailLine(x + 10, drawY, w - 20, "- " + quest.xpReward + " XP", () -> {
                popupMode = "xp";
                popupScroll = 0;
                rebuildWidgets();
            }, this::clearXpReward, scrollTop, scrollBottom);
            drawY += 16;
        }
        if (quest.itemRewards != null && !quest.itemRewards.isEmpty()) {
            for (int i = 0; i < quest.itemRewards.size(); i++) {
                QuestReward r = quest.itemRewards.get(i);
                // Blocked items are hidden, but i still counts them, so removeRewardAt receives
                // the item's real position in itemRewards.
                if (QuestBookData.isBlockedReward(r.item)) continue;
                final int rewardIndex = i;
                addScrollableDetailLine(x + 10, drawY, w - 20, "- " + r.count + "x " + trimLine(r.item, editFocus ? 42 : 32), () -> removeRewardAt(rewardIndex), () -> removeRewardAt(rewardIndex), scrollTop, scrollBottom);
                drawY += 16;
            }
        }


        // Max scroll comes from the final drawY, which already has detailsScroll subtracted, plus
        // 24 px of slack. The scrollbar and hint appear only when it is above 0.
        detailsMaxScroll = Math.max(0, drawY - scrollBottom + 24);
        detailsScroll = clamp(detailsScroll, 0, detailsMaxScroll);
        if (detailsMaxScroll > 0) {
            addLabel(x + 10, y + h - 18, w - 36, "Scroll or drag the bar for more details.");
            addVerticalScrollbar("details", x + w - 14, scrollTop, 8, Math.max(24, scrollBottom - scrollTop), detailsScroll, detailsMaxScroll);
        }
    }

    /**
     * In the editor, the workspace is either the tree menu or the details and creation panels side
     * by side. It fills from y 40 down to 36 px above the bottom.
     */
    private void addEditorWorkspace(String currentLine, List<Integer> lineIndexes) {
        int top = 40;
        int bottom = height - 36;
        int workspaceH = Math.max(160, bottom - top);
        int workspaceW = Math.max(300, width - 20);

        // Editor and Quest Tree are separate menus. Use the full workspace for whichever one is open.
        if (treeMapOpen) {
            addEditorTreeMenu(10, top, workspaceW, workspaceH, currentLine, lineIndexes);
        } else {
            int gap = 8;
            // Two halves with an 8 px gap, each at least 220 px wide. For a workspace width of
            // 600, both are 296.
            int leftW = Math.max(220, (workspaceW - gap) / 2);
            int rightW = Math.max(220, workspaceW - leftW - gap);
            addDetailsPanel(10, top, leftW, workspaceH, true, true);
            addEditorPanel(10 + leftW + gap, top, rightW, workspaceH, currentLine, lineIndexes);
        }
    }

    /**
     * Tree map on the left with a control column on the right. Its buttons act on the selected
     * quest and rebuild through their callbacks.
     */
    private void addEditorTreeMenu(int x, int y, int w, int h, String currentLine, List<Integer> lineIndexes) {
        int gap = 8;
        // The controls take a third of the width, held between 190 and 280, and the map gets the
        // rest, at least 240.
        int controlsW = Math.max(190, Math.min(280, w / 3));
        int mapW = Math.max(240, w - controlsW - gap);

        addTreeMap(x, y, mapW, h, currentLine, lineIndexes, true);

        int cx = x + mapW + gap;
        int cy = y;
        addPaperPanel(cx, cy, controlsW, h, "Quest Tree Menu");
        int contentY = cy + 34;

        int buttonH = 15;
        int rowGap = 5;
        int labelGap = 15;
        int colGap = 5;
        // Two button columns with a 5 px gap inside 14 px margins on each side. A 240 px column
        // panel gives (240 - 28 - 5) / 2 = 103 px per button.
        int colW = Math.max(58, (controlsW - 28 - colGap) / 2);
        int fullW = controlsW - 28;

        addLabel(cx + 10, contentY, fullW, "Select:");
        contentY += labelGap;
        // Buttons here are clipped to the whole panel height, so nothing scrolls; buttons past the
        // bottom are simply not added.
        addEditorButton("Questline", cx + 10, contentY, colW, buttonH, cy, cy + h, () -> { popupMode = "line"; popupScroll = 0; rebuildWidgets(); });
        addEditorButton("Quest", cx + 10 + colW + colGap, contentY, colW, buttonH, cy, cy + h, () -> { popupMode = "quest"; popupScroll = 0; rebuildWidgets(); });
        contentY += buttonH + rowGap;
        addEditorButton("Add quest", cx + 10, contentY, colW, buttonH, cy, cy + h, this::addBlankQuest);
        addEditorButton("+ Line", cx + 10 + colW + colGap, contentY, colW, buttonH, cy, cy + h, this::addQuestLine);
        contentY += buttonH + rowGap + 2;

        addLabel(cx + 10, contentY, fullW, "Map position:");
        contentY += labelGap;
        // The arrows move the selected quest one grid cell. moveSelected keeps x and y at 0 or
        // more and saves.
        addEditorButton("←", cx + 10, contentY, colW, buttonH, cy, cy + h, () -> moveSelected(-1, 0));
        addEditorButton("→", cx + 10 + colW + colGap, contentY, colW, buttonH, cy, cy + h, () -> moveSelected(1, 0));
        contentY += buttonH + rowGap;
        addEditorButton("↑", cx + 10, contentY, colW, buttonH, cy, cy + h, () -> moveSelected(0, -1));
        addEditorButton("↓", cx + 10 + colW + colGap, contentY, colW, buttonH, cy, cy + h, () -> moveSelected(0, 1));
        contentY += buttonH + rowGap;

        // Shows the raw grid coordinates, before the shift addTreeMap applies for drawing.
        Quest selectedQuest = selectedQuest();
        String pos = selectedQuest == null ? "No quest selected" : "X " + selectedQuest.x + ", Y " + selectedQuest.y;
        addLabel(cx + 10, contentY, fullW, "Selected: " + pos);
        contentY += 22;

        addLabel(cx + 10, contentY, fullW, "Quest actions:");
        contentY += labelGap;
        addEditorButton("Done/Undo", cx + 10, contentY, colW, buttonH, cy, cy + h, this::toggleSelected);
        addEditorButton("Reset", cx + 10 + colW + colGap, contentY, colW, buttonH, cy, cy + h, this::resetSelected);
        contentY += buttonH + rowGap;
        addEditorButton("Delete", cx + 10, contentY, colW, buttonH, cy, cy + h, this::deleteSelected);
        addEditorButton("Del Line", cx + 10 + colW + colGap, contentY, colW, buttonH, cy, cy + h, this::deleteSelectedLine);
        contentY += buttonH + rowGap;
        // Returns to the creation panels while staying in the editor.
        addEditorButton("Quest Creation", cx + 10, contentY, fullW, buttonH, cy, cy + h, () -> { treeMapOpen = false; editorScroll = 0; rebuildWidgets(); });
    }

    private void addEditorPanel(int x, int y, int w, int h, String currentLine, List<Integer> lineIndexes) {
        // The panel bounds are stored for mouseScrolled, which uses them to send the wheel to
        // editorScroll.
        editorPanelX = x;
        editorPanelY = y;
        editorPanelW = w;
        editorPanelH = h;
        addPaperPanel(x, y, w, h, "Quest Creation Menu");
        // The X closes the editor entirely, not only this panel.
        addRenderableWidget(Button.builder(Component.literal("X"), b -> {
            editorOpen = false;
            popupMode = "";
            editorScroll = 0;
            rebuildWidgets();
        }).bounds(x + w - 28, y + 7, 16, 14).build());

        int cy = y + 32;
        addLabel(x + 10, cy, w - 28, "Create/edit quest text, objectives, rewards, and links.");
        cy += 20;

        Quest editing = selectedQuest();
        // The text boxes appear only when a quest is selected. They sit above the scrolling
        // controls, so they never scroll.
        if (editing != null) {
            addLabel(x + 10, cy, w - 28, "Quest name:");
            cy += 15;
            EditBox titleBox = new EditBox(font, x + 10, cy, w - 28, 18, Component.literal("Quest name"));
            titleBox.setMaxLength(96);
            titleBox.setValue(editing.title == null ? "" : editing.title);
            // Each keystroke writes to the quest selected at that moment and saves without
            // rebuilding, so the box keeps its focus. A blank title is stored as New Quest.
            titleBox.setResponder(text -> {
                Quest q = selectedQuest();
                if (q != null) { q.title = (text == null || text.isBlank()) ? "New Quest" : text; data.save(QUEST_PATH); }
            });
            addRenderableWidget(titleBox);
            cy += 23;

            addLabel(x + 10, cy, w - 28, "Quest description:");
            cy += 15;
            EditBox descBox = new EditBox(font, x + 10, cy, w - 28, 18, Component.literal("Quest description"));
            descBox.setMaxLength(240);
            descBox.setValue(editing.description == null ? "" : editing.description);
            descBox.setResponder(text -> {
                Quest q = selectedQuest();
                if (q != null) { q.description = text == null ? "" : text; data.save(QUEST_PATH); }
            });
            addRenderableWidget(descBox);
            cy += 24;
        }

        // Scroll window for the controls. contentY starts shifted up by editorScroll, and
        // addEditorButton and addEditorLabel skip anything outside the window.
        int controlsTop = cy + 2;
        int controlsBottom = y + h - 18;
        int contentY = controlsTop - editorScroll;
        int buttonH = 14;
        int rowGap = 4;
        int labelGap = 14;
        int colGap = 5;
        // Three columns with two 5 px gaps inside 14 px margins on each side, each at least 48 px.
        // A 296 px panel gives (296 - 28 - 10) / 3 = 86.
        int colW = Math.max(48, (w - 28 - (2 * colGap)) / 3);
        int fullW = w - 28;

        // The controls scroll inside this panel and only draw while they are inside its visible area.
        addEditorLabel(x + 10, contentY, fullW, "Select:", controlsTop, controlsBottom);
        contentY += labelGap;
        addEditorButton("Questline", x + 10, contentY, colW, buttonH, controlsTop, controlsBottom, () -> { popupMode = "line"; popupScroll = 0; rebuildWidgets(); });
        addEditorButton("Quest", x + 10 + colW + colGap, contentY, colW, buttonH, controlsTop, controlsBottom, () -> { popupMode = "quest"; popupScroll = 0; rebuildWidgets(); });
        addEditorButton("Add quest", x + 10 + 2 * (colW + colGap), contentY, colW, buttonH, controlsTop, controlsBottom, this::addBlankQuest);
        contentY += buttonH + rowGap + 2;

        addEditorLabel(x + 10, contentY, fullW, "Add objective to quest:", controlsTop, controlsBottom);
        contentY += labelGap;
        // Each +TYPE button opens a target picker. The chosen target creates a new quest of that
        // type after the selected one, through addTemplateWithTarget.
        addEditorButton("+INV", x + 10, contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("add_inventory"));
        addEditorButton("+KILL", x + 10 + colW + colGap, contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("add_kill"));
        addEditorButton("+CRAFT", x + 10 + 2 * (colW + colGap), contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("add_craft"));
        contentY += buttonH + rowGap;
        addEditorButton("+STAT", x + 10, contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("add_stat"));
        addEditorButton("+STRUCTURE", x + 10 + colW + colGap, contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("add_structure"));
        contentY += buttonH + rowGap + 2;

        addEditorLabel(x + 10, contentY, fullW, "Quest Controls:", controlsTop, controlsBottom);
        contentY += labelGap;
        // These buttons edit the selected quest's first tracked objective and other fields. Amount
        // and XP open a typed number box rather than a preset list.
        addEditorButton("Type", x + 10, contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("need_type"));
        addEditorButton("Target", x + 10 + colW + colGap, contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("target"));
        addEditorButton("Amount", x + 10 + 2 * (colW + colGap), contentY, colW, buttonH, controlsTop, controlsBottom, () -> openNumberPopup("amount"));
        contentY += buttonH + rowGap;
        addEditorButton("Starts", x + 10, contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("parent"));
        addEditorButton("Icon", x + 10 + colW + colGap, contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("icon"));
        addEditorButton("Reward", x + 10 + 2 * (colW + colGap), contentY, colW, buttonH, controlsTop, controlsBottom, () -> openPopup("reward"));
        contentY += buttonH + rowGap;
        addEditorButton("XP", x + 10, contentY, colW, buttonH, controlsTop, controlsBottom, () -> openNumberPopup("xp"));
        // Toggles delete mode, which changes what a left click on a detail line does and swaps the
        // hint shown below.
        addEditorButton("Delete", x + 10 + colW + colGap, contentY, colW, buttonH, controlsTop, controlsBottom, () -> { deleteDetailMode = !deleteDetailMode; rebuildWidgets(); });
        contentY += buttonH + rowGap + 2;

        addEditorLabel(x + 10, contentY, fullW, "Quest actions:", controlsTop, controlsBottom);
        contentY += labelGap;
        addEditorButton("Done/Undo", x + 10, contentY, colW, buttonH, controlsTop, controlsBottom, this::toggleSelected);
        addEditorButton("Reset", x + 10 + colW + colGap, contentY, colW, buttonH, controlsTop, controlsBottom, this::resetSelected);
        addEditorButton("Delete", x + 10 + 2 * (colW + colGap), contentY, colW, buttonH, controlsTop, controlsBottom, this::deleteSelected);
        contentY += buttonH + rowGap;
        addEditorButton("+ Line", x + 10, contentY, colW, buttonH, controlsTop, controlsBottom, this::addQuestLine);
        addEditorButton("Del Line", x + 10 + colW + colGap, contentY, colW, buttonH, controlsTop, controlsBottom, this::deleteSelectedLine);
        contentY += buttonH + rowGap + 4;

        addEditorLabel(x + 10, contentY, fullW, deleteDetailMode ? "Delete mode: click objective/reward lines in the details panel." : "Right-click detail lines to edit/remove.", controlsTop, controlsBottom);
        contentY += 18;
        // contentEnd adds the scroll back to get the unscrolled bottom. maxScroll is how far that
        // bottom overshoots the window, plus 4 px.
        int contentEnd = contentY + editorScroll;
        editorMaxScroll = Math.max(0, contentEnd - controlsBottom + 4);
        editorScroll = clamp(editorScroll, 0, editorMaxScroll);
        if (editorMaxScroll > 0) addVerticalScrollbar("editor", x + w - 14, controlsTop, 8, Math.max(24, controlsBottom - controlsTop), editorScroll, editorMaxScroll);
    }

    /**
     * Skips a button whose rows fall entirely outside minY..maxY. A partly visible button is still
     * added in full.
     */
    private void addEditorButton(String text, int x, int y, int w, int h, int minY, int maxY, Runnable action) {
        if (y + h < minY || y > maxY) return;
        addRenderableWidget(Button.builder(Component.literal(text), b -> action.run()).bounds(x, y, w, h).build());
    }


    /**
     * Like addEditorButton, but a button at least 48 px wide also gets the item icon drawn near
     * its right end.
     */
    private void addEditorIconButton(String text, String iconItem, int x, int y, int w, int h, int minY, int maxY, Runnable action) {
        if (y + h < minY || y > maxY) return;
        addRenderableWidget(Button.builder(Component.literal(text), b -> action.run()).bounds(x, y, w, h).build());
        if (w >= 48) addItemIconOverlay(iconItem, x + w - 18, y - 1, minY, maxY, false);
    }

    /**
     * Uses a 14 px label height for the same visibility test the buttons use.
     */
    private void addEditorLabel(int x, int y, int width, String text, int minY, int maxY) {
        if (y + 14 < minY || y > maxY) return;
        addLabel(x, y, width, text);
    }

    /**
     * Generic popup for every mode that is not details, recipe or number entry. Item-picking modes
     * get a grid of icons and the rest a scrolling list of buttons, in some modes under search and
     * namespace controls.
     */
    private void addPopupMenu(String currentLine) {
        String mode = popupMode == null ? "" : popupMode;
        boolean questPicker = "quest".equals(mode);
        boolean linePicker = "line".equals(mode);
        // Grid selectors may be 720 px wide, quest and line pickers 620, and the rest 520, always
        // leaving 16 px margins when the window allows.
        int maxPopupW = shouldUseCreativeGridSelector() ? 720 : (questPicker || linePicker) ? 620 : 520;
        int w = Math.max(240, Math.min(maxPopupW, width - 32));
        int x = Math.max(8, (width - w) / 2);
        boolean selector = isRegistrySelectorMode();
        List<Choice> choices = buildChoices(currentLine);
        int selectorH = selector ? 74 : 0;
        int maxPopupH = shouldUseCreativeGridSelector() ? height - 24 : (questPicker || linePicker) ? height - 34 : height - 58;
        // The preferred height is 52 px of chrome, 74 px for search controls and 24 px per choice,
        // capped by the window. For example, 40 kill targets want 1086 px, so a 300 px tall window
        // gives h = 242.
        int preferredH = 52 + selectorH + choices.size() * 24;
        if (questPicker || linePicker) preferredH += 48;
        int h = Math.max(126, Math.min(maxPopupH, preferredH));
        int y = Math.max(8, (height - h) / 2);
        addPaperPanel(x, y, w, h, popupTitle());
        int cy = y + 34;
        // The selector controls take 52 px and return the y at which the list or grid starts.
        if (selector) cy = addSelectorControls(x + 10, cy, w - 20);
        // The grid path adds its own Cancel button and returns, skipping the list layout.
        if (shouldUseCreativeGridSelector()) {
            addCreativeStyleSelectorGrid(x, y, w, h, cy, choices);
            addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> {
                popupMode = "";
                popupScroll = 0;
                selectorSearch = "";
                selectorNamespace = "all";
                rebuildWidgets();
            }).bounds(x + w - 90, y + h - 28, 72, 20).build());
            return;
        }
        int listTop = cy;
        // Rows of 24 px fit between the list top and 36 px above the bottom. In the example above
        // the list starts 86 px down, giving (242 - 86 - 36) / 24 = 5 rows and a maxScroll of 35.
        int maxRows = Math.max(1, (h - (cy - y) - 36) / 24);
        int maxScroll = Math.max(0, choices.size() - maxRows);
        popupMaxScroll = maxScroll;
        popupScroll = Math.max(0, Math.min(popupScroll, maxScroll));
        for (int row = 0; row < maxRows; row++) {
            int choiceIndex = popupScroll + row;
            if (choiceIndex < 0 || choiceIndex >= choices.size()) break;
            Choice choice = choices.get(choiceIndex);
            int rowY = listTop + row * 24;
            // Three leading spaces leave room for the item icon drawn over the left end of the
            // button.
            String choiceLabel = (choice.iconItem == null || choice.iconItem.isBlank() ? "" : "   ") + trimLine(choice.label, 58);
            addRenderableWidget(Button.builder(Component.literal(choiceLabel), b -> acceptPopupChoice(choice)).bounds(x + 10, rowY, w - 26, 20).build());
            // An overlayColor of 0 means no tint. Non-zero values shade the row, as for claimed
            // lines or claimable quests.
            if (choice.overlayColor != 0) {
                final int fill = choice.overlayColor;
                final int bx = x + 11;
                final int by = rowY + 1;
                final int bw = w - 28;
                addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> graphics.fill(bx, by, bx + bw, by + 18, fill));
            }
            if (choice.iconItem != null && !choice.iconItem.isBlank()) {
                // Icons are clipped to the list rows, so none are drawn under the hint or the
                // Cancel button.
                addItemIconOverlay(choice.iconItem, x + 13, rowY + 2, listTop, listTop + maxRows * 24);
            }
        }
        // The hint and scrollbar appear only when there are more choices than rows.
        if (choices.size() > maxRows) {
            addLabel(x + 10, y + h - 28, w - 126, "Scroll or drag the bar for more options.");
            addVerticalScrollbar("popup", x + w - 14, listTop, 8, Math.max(24, maxRows * 24 - 4), popupScroll, maxScroll);
        }
        // Cancel also clears the search and namespace, so the next selector opens unfiltered.
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> {
            popupMode = "";
            popupScroll = 0;
            selectorSearch = "";
            selectorNamespace = "all";
            rebuildWidgets();
        }).bounds(x + w - 90, y + h - 28, 72, 20).build());
    }

    private void acceptPopupChoice(Choice choice) {
        // The mode is read before the action runs, because some actions, such as addQuestLine,
        // change state and rebuild on their own. After the action, this method resets scroll and
        // filters, then saves and rebuilds. Most choice actions only change quest objects, so this
        // save is what keeps their edits through the reload in init.
        String modeBefore = popupMode == null ? "" : popupMode;
        choice.action.run();
        detailsScroll = 0;
        popupScroll = 0;
        selectorSearch = "";
        selectorNamespace = "all";
        // Picking a quest outside the editor opens its details. Every other choice closes the
        // popup.
        if ("quest".equals(modeBefore) && !editorOpen) popupMode = DETAILS_POPUP;
        else popupMode = "";
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * Item-picking modes use the icon grid. The target mode uses it only when the objective's
     * targets are items, not mobs, stats or structures.
     */
    private boolean shouldUseCreativeGridSelector() {
        String mode = popupMode == null ? "" : popupMode;
        if ("add_inventory".equals(mode) || "add_craft".equals(mode) || "reward".equals(mode) || "icon".equals(mode)) return true;
        if ("target".equals(mode)) return !"kill".equals(currentObjectiveType()) && !"stat".equals(currentObjectiveType()) && !"structure".equals(currentObjectiveType());
        return false;
    }

    /**
     * Lays the choices out as 20 px cells on a 23 px pitch. popupScroll counts whole grid rows.
     */
    private void addCreativeStyleSelectorGrid(int x, int y, int w, int h, int gridTop, List<Choice> choices) {
        addLabel(x + 12, gridTop, w - 24, "Click an item below to add/select it for this quest.");
        int cellsTop = gridTop + 18;
        int cellSize = 23;
        // The column count fills the width, held between 3 and 12. A 468 px popup gives (468 - 38)
        // / 23 = 18, capped to 12.
        int cols = Math.max(3, Math.min(12, (w - 38) / cellSize));
        int rows = Math.max(1, (h - (cellsTop - y) - 38) / cellSize);
        int visible = Math.max(1, cols * rows);
        // Max scroll is the number of grid rows needed minus the rows shown. 100 choices in 12
        // columns need 9 rows, so 8 visible rows leave a maxScroll of 1.
        int maxScroll = Math.max(0, (choices.size() + cols - 1) / cols - rows);
        popupMaxScroll = maxScroll;
        popupScroll = clamp(popupScroll, 0, maxScroll);
        // The first shown choice is a whole number of rows in. At popupScroll 1 with 12 columns,
        // it is choice 12.
        int startIndex = popupScroll * cols;
        int endIndex = Math.min(choices.size(), startIndex + visible);
        int cellsLeft = x + 12;
        int cellsBottom = cellsTop + rows * cellSize;

        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> graphics.fill(cellsLeft - 3, cellsTop - 3, cellsLeft + cols * cellSize + 3, cellsBottom + 3, 0xFFBFBFBF));

        for (int index = startIndex; index < endIndex; index++) {
            Choice choice = choices.get(index);
            int local = index - startIndex;
            int col = local % cols;
            int row = local / cols;
            int cellX = cellsLeft + col * cellSize;
            int cellY = cellsTop + row * cellSize;
            // The cell border changes while the mouse is over it, tested every frame.
            addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
                int border = mouseX >= cellX && mouseX <= cellX + 20 && mouseY >= cellY && mouseY <= cellY + 20 ? 0xFFFFFFFF : 0xFF666666;
                graphics.fill(cellX, cellY, cellX + 20, cellY + 20, border);
                graphics.fill(cellX + 1, cellY + 1, cellX + 19, cellY + 19, 0xFF8F8F8F);
            });
            // An empty-label button gives the cell its click, and the icon overlay is drawn on top
            // of it.
            addRenderableWidget(Button.builder(Component.literal(""), b -> acceptPopupChoice(choice)).bounds(cellX, cellY, 20, 20).build());
            // Choices without an icon show the barrier item instead.
            addItemIconOverlay(choice.iconItem == null || choice.iconItem.isBlank() ? "minecraft:barrier" : choice.iconItem, cellX + 2, cellY + 2, cellsTop, cellsBottom, true);
        }
        if (choices.size() > visible) {
            addLabel(x + 12, y + h - 28, w - 126, "Scroll or drag the bar for more items.");
            addVerticalScrollbar("popup", x + w - 14, cellsTop, 8, Math.max(24, rows * cellSize - 4), popupScroll, maxScroll);
        }
    }

    /**
     * Details popup: a details panel with 36 px left below it for Collect Reward, Open Editor in
     * creative, and Close.
     */
    private void addQuestDetailsPopup(boolean creative) {
        int w = Math.max(240, Math.min(520, width - 40));
        int h = Math.max(174, Math.min(340, height - 40));
        int x = Math.max(10, (width - w) / 2);
        int y = Math.max(18, (height - h) / 2);
        // editFocus follows editorOpen, so this popup shows the longer editing layout when opened
        // from the editor.
        addDetailsPanel(x, y, w, h - 36, creative, editorOpen);
        Quest quest = selectedQuest();
        int buttonX = x + 10;
        // Collect Reward is offered only for a complete quest with an unclaimed reward, only
        // outside the editor, and never for the quest with id welcome.
        boolean showCollectReward = quest != null && quest.id != null && !"welcome".equals(quest.id) && hasClaimableReward(quest) && !editorOpen && quest.isComplete();
        if (showCollectReward) {
            boolean pending = isPendingClaim(quest);
            // The button sends the claim command and, if it was sent, rebuilds so the label reads
            // Claiming. tick later reloads the file to see the result.
            Button claimButton = Button.builder(Component.literal(pending ? "Claiming..." : "Collect Reward"), b -> {
                if (startPendingClaim(quest.id, quest.title)) rebuildWidgets();
            }).bounds(buttonX, y + h - 30, 124, 22).build();
            // The button is disabled while a claim for this quest is pending, so repeated clicks
            // cannot send the command again.
            claimButton.active = !pending;
            addRenderableWidget(claimButton);
            buttonX += 132;
        }
        if (creative) {
            addRenderableWidget(Button.builder(Component.literal("Open Editor"), b -> {
                editorOpen = true; treeMapOpen = false; popupMode = ""; detailsScroll = 0; editorScroll = 0; rebuildWidgets();
            }).bounds(buttonX, y + h - 28, 100, 20).build());
        }
        // Close returns to whichever main view was open underneath.
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> { popupMode = ""; detailsScroll = 0; rebuildWidgets(); })
                .bounds(x + w - 86, y + h - 28, 72, 20)
                .build());
    }

    /**
     * Recipe popup for recipePopupResult. Open JEI closes it only when the JEI view could be
     * opened, and Close goes back to the details popup.
     */
    private void addRecipePopup(boolean creative) {
        QuestRecipePreview preview = findRecipePreview(recipePopupResult);
        int w = Math.max(320, Math.min(660, width - 32));
        int h = Math.max(260, Math.min(430, height - 32));
        int x = Math.max(8, (width - w) / 2);
        int y = Math.max(8, (height - h) / 2);
        addJeiStyleRecipePanel(x, y, w, h, preview);
        addRenderableWidget(Button.builder(Component.literal("Open JEI"), b -> {
            if (preview != null && tryOpenJeiRecipe(preview.result)) popupMode = "";
            else popupMode = RECIPE_POPUP;
            rebuildWidgets();
        }).bounds(x + w - 178, y + h - 30, 84, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> { popupMode = DETAILS_POPUP; rebuildWidgets(); })
                .bounds(x + w - 86, y + h - 30, 72, 20)
                .build());
    }

    /**
     * Draws a mock recipe view: a frame, three tab boxes with station icons, a 3x3 grid, an arrow
     * shape and a result slot. Item icons from the preview's grid and result are then overlaid.
     */
    private void addJeiStyleRecipePanel(int x, int y, int w, int h, QuestRecipePreview preview) {
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            graphics.fill(x, y, x + w, y + h, 0xFF404040);
            graphics.fill(x + 3, y + 3, x + w - 3, y + h - 3, 0xFFC8C8C8);
            graphics.fill(x + 42, y + 8, x + w - 12, y + 38, 0xFF9A9A9A);
            graphics.fill(x + 42, y + 42, x + w - 12, y + h - 38, 0xFFD2D2D2);
            graphics.text(font, "Crafting", x + w / 2 - font.width("Crafting") / 2, y + 16, 0xFFFFFFFF, false);
            graphics.text(font, "1/1", x + w / 2 - font.width("1/1") / 2, y + 50, 0xFFFFFFFF, false);
            int tabX = x + 10;
            int tabY = y + 14;
            for (int i = 0; i < 3; i++) {
                int ty = tabY + i * 42;
                graphics.fill(tabX, ty, tabX + 28, ty + 36, 0xFFEEEEEE);
                graphics.fill(tabX + 1, ty + 1, tabX + 27, ty + 35, 0xFFA0A0A0);
            }
            if (preview == null) {
                graphics.text(font, "No recipe preview is attached to this quest.", x + 64, y + 80, 0xFF333333, false);
                return;
            }
            // These cell and grid values are repeated in the icon overlay code below. The two sets
            // must stay equal so the icons land in the slots.
            int cell = 22;
            int gridX = x + Math.max(70, w / 2 - 130);
            int gridY = y + 105;
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    int sx = gridX + col * cell;
                    int sy = gridY + row * cell;
                    graphics.fill(sx - 1, sy - 1, sx + 19, sy + 19, 0xFF777777);
                    graphics.fill(sx, sy, sx + 18, sy + 18, 0xFFB8B8B8);
                }
            }
            // These three fills draw the arrow shape between the grid and the result slot.
            graphics.fill(gridX + 88, gridY + 28, gridX + 120, gridY + 32, 0xFF8E8E8E);
            graphics.fill(gridX + 116, gridY + 22, gridX + 128, gridY + 38, 0xFF8E8E8E);
            graphics.fill(gridX + 128, gridY + 21, gridX + 140, gridY + 39, 0xFF8E8E8E);
            int rx = gridX + 160;
            int ry = gridY + 22;
            graphics.fill(rx - 2, ry - 2, rx + 22, ry + 22, 0xFF555555);
            graphics.fill(rx, ry, rx + 20, ry + 20, 0xFFB8B8B8);
            String result = preview.result == null ? "" : preview.result;
            graphics.text(font, shortItemLabel(result), x + 64, y + h - 62, 0xFF333333, false);
            if (preview.note != null && !preview.note.isBlank()) graphics.text(font, trimLine(preview.note, Math.max(24, (w - 90) / 6)), x + 64, y + h - 46, 0xFF555555, false);
        });
        // The tab icons are fixed and do not depend on the preview.
        addItemIconOverlay("minecraft:crafting_table", x + 16, y + 22, y, y + h, true);
        addItemIconOverlay("minecraft:furnace", x + 16, y + 64, y, y + h, true);
        addItemIconOverlay("oreslimes:slime_table", x + 16, y + 106, y, y + h, true);
        if (preview != null) {
            List<String> grid = preview.grid == null ? Collections.emptyList() : preview.grid;
            int cell = 22;
            int gridX = x + Math.max(70, w / 2 - 130);
            int gridY = y + 105;
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    // The grid list is read row by row, so index 4 is the centre slot. Missing
                    // entries and blank strings leave a slot empty.
                    int index = row * 3 + col;
                    if (index >= grid.size()) continue;
                    String item = grid.get(index);
                    if (item == null || item.isBlank()) continue;
                    addItemIconOverlay(item, gridX + col * cell + 1, gridY + row * cell + 1, y, y + h, true);
                }
            }
            // Offsets of 161 and 23 place the result icon 1 px inside the result slot drawn at
            // gridX + 160, gridY + 22.
            addItemIconOverlay(preview.result, gridX + 161, gridY + 23, y, y + h, true);
        }
    }

    /**
     * Returns the selected quest's preview whose result equals resultId, otherwise its first
     * preview, or null when it has none.
     */
    private QuestRecipePreview findRecipePreview(String resultId) {
        Quest q = selectedQuest();
        if (q == null || q.recipePreviews == null || q.recipePreviews.isEmpty()) return null;
        if (resultId != null && !resultId.isBlank()) {
            for (QuestRecipePreview preview : q.recipePreviews) {
                if (preview != null && resultId.equals(preview.result)) return preview;
            }
        }
        return q.recipePreviews.get(0);
    }

    /**
     * Popup with a text box for the XP reward or the objective amount. Apply goes through
     * applyNumberInput.
     */
    private void addNumberInputPopup(boolean creative) {
        int w = Math.max(240, Math.min(420, width - 40));
        int h = 132;
        int x = Math.max(10, (width - w) / 2);
        int y = Math.max(18, (height - h) / 2);
        // XP mode is recognised from either the popup mode or the stored numberInputMode.
        boolean xpMode = "xp_text".equals(popupMode) || "xp".equals(numberInputMode);
        addPaperPanel(x, y, w, h, xpMode ? "Set XP Reward" : "Set Required Amount");
        addLabel(x + 14, y + 36, w - 28, xpMode ? "Type the XP reward amount:" : "Type the required objective amount:");
        EditBox box = new EditBox(font, x + 14, y + 58, w - 28, 20, Component.literal("Number"));
        // At most eight digits, so the parsed value stays below 100,000,000 and fits in an int.
        box.setMaxLength(8);
        box.setValue(numberInputValue == null ? "" : numberInputValue);
        // Only the digits are stored, and Apply parses this stored value rather than the box text.
        box.setResponder(text -> numberInputValue = text == null ? "" : text.replaceAll("[^0-9]", ""));
        addRenderableWidget(box);
        addRenderableWidget(Button.builder(Component.literal("Apply"), b -> applyNumberInput())
                .bounds(x + w - 170, y + h - 30, 76, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> {
            popupMode = "";
            numberInputValue = "";
            rebuildWidgets();
        }).bounds(x + w - 86, y + h - 30, 72, 20).build());
    }

    /**
     * Covers the whole screen with one fill. It is added first so every popup widget draws over
     * it.
     */
    private void addModalBackdrop() {
        final int screenW = width;
        final int screenH = height;
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> graphics.fill(0, 0, screenW, screenH, 0x99000000));
    }

    /**
     * One popup option: a label, an optional item id for an icon, the action to run, and an
     * optional tint where 0 means none.
     */
    private static class Choice {
        final String label;
        final String iconItem;
        final Runnable action;
        final int overlayColor;
        Choice(String label, Runnable action) { this(label, "", action, 0); }
        Choice(String label, String iconItem, Runnable action) { this(label, iconItem, action, 0); }
        Choice(String label, Runnable action, int overlayColor) { this(label, "", action, overlayColor); }
        Choice(String label, String iconItem, Runnable action, int overlayColor) {
            this.label = label;
            // A null icon becomes empty, which the layout code treats as no icon.
            this.iconItem = iconItem == null ? "" : iconItem;
            this.action = action;
            this.overlayColor = overlayColor;
        }
    }

    /**
     * Builds the options for the current popupMode. Most actions only edit state and leave saving
     * and rebuilding to acceptPopupChoice; a few, such as addQuestLine, rebuild themselves.
     */
    private List<Choice> buildChoices(String currentLine) {
        List<Choice> choices = new ArrayList<>();
        String mode = popupMode == null ? "" : popupMode;
        switch (mode) {
            case "line" -> {
                List<String> lines = questLines();
                for (int i = 0; i < lines.size(); i++) {
                    final int lineIndex = i;
                    String lineName = lines.get(i);
                    boolean fullyClaimed = isQuestLineFullyClaimed(lineName);
                    String label = fullyClaimed ? "Questline: " + lineName + " [Claimed]" : "Questline: " + lineName;
                    // Lines in which every available quest is complete and claimed are tagged and
                    // tinted.
                    choices.add(new Choice(label, () -> selectLine(lineIndex), fullyClaimed ? 0x88402010 : 0));
                }
                // Only creative players get the entry that creates a line.
                if (isLocalCreative()) choices.add(new Choice("+ New questline", this::addQuestLine));
            }
            case "quest" -> {
                boolean creative = isLocalCreative();
                for (int index : sortedLineQuestIndexes(currentLine)) {
                    Quest q = data.quests.get(index);
                    // Survival players only see unlocked quests in the picker.
                    if (!creative && !isQuestUnlocked(q)) continue;
                    boolean fullyClaimed = isQuestCompletedAndClaimed(q);
                    boolean claimable = isQuestTreeClaimable(q);
                    String label = (claimable ? "[Claim Reward] " : "") + questIcon(q) + " " + q.title + (fullyClaimed ? " [Claimed]" : "");
                    int overlayColor = fullyClaimed ? 0x88402010 : claimable ? 0x665F4A10 : 0;
                    // Only the selection changes here. acceptPopupChoice then opens the details
                    // popup when outside the editor.
                    choices.add(new Choice(label, () -> { selected = index; detailsScroll = 0; }, overlayColor));
                }
                // A no-op entry keeps the list from being empty when nothing is unlocked.
                if (choices.isEmpty()) choices.add(new Choice("No unlocked quests yet", () -> {}));
            }
            // The add_ modes build target lists whose choices create a new quest. The target mode
            // below reuses the same lists to change the existing first objective.
            case "add_kill" -> addTargetChoices(choices, "kill", true);
            case "add_inventory" -> addTargetChoices(choices, "inventory", true);
            case "add_craft" -> addTargetChoices(choices, "craft", true);
            case "add_stat" -> addStatChoices(choices, true);
            case "add_structure" -> addTargetChoices(choices, "structure", true);
            case "need_type" -> {
                // Picking a type resets the first objective's target, amount and progress to that
                // type's defaults.
                for (String type : new String[]{"inventory", "craft", "kill", "stat", "structure"}) {
                    choices.add(new Choice("Need: " + type, editorIconForType(type), () -> setObjectiveType(type)));
                }
            }
            case "target" -> {
                String type = currentObjectiveType();
                if ("stat".equals(type)) addStatChoices(choices, false);
                else addTargetChoices(choices, type, false);
            }
            case "amount" -> {
                // Preset required amounts from 1 to 64.
                for (int amount : new int[]{1, 2, 4, 8, 12, 16, 24, 32, 48, 64}) {
                    choices.add(new Choice("Require amount: " + amount, () -> setRequired(amount)));
                }
            }
            case "parent" -> {
                // The first option clears the parent, so the quest is always visible.
                choices.add(new Choice("Root / always visible", () -> setParent("")));
                for (int index : sortedLineQuestIndexes(currentLine)) {
                    Quest q = data.quests.get(index);
                    // The selected quest is left out so it cannot become its own parent. Only
                    // quests in the current line are offered.
                    if (q == null || q.id == null || q.id.equals(selectedQuestId())) continue;
                    final String parentId = q.id;
                    choices.add(new Choice("Unlock after: " + q.title, () -> setParent(parentId)));
                }
            }
            case "icon" -> {
                List<String> icons = filteredRegistryIds(BuiltInRegistries.ITEM);
                // When the search or tab removes every item, this fixed list is offered unfiltered
                // instead.
                if (icons.isEmpty()) icons = Arrays.asList("minecraft:slime_ball", "minecraft:crafting_table", "minecraft:iron_sword", "minecraft:diamond", "oreslimes:magic_crystal");
                for (String icon : icons) choices.add(new Choice("Icon: " + prettyId(icon), icon, () -> setIcon(icon)));
            }
            case "reward" -> {
                // The clear option comes first, so it is reachable at scroll 0.
                choices.add(new Choice("Reward: Clear item rewards", this::clearRewards));
                List<String> rewards = filteredRegistryIds(BuiltInRegistries.ITEM);
                if (rewards.isEmpty()) rewards = Arrays.asList("minecraft:stick", "minecraft:bone", "minecraft:string", "minecraft:feather", "minecraft:apple", "minecraft:wheat_seeds", "minecraft:oak_sapling", "minecraft:water_bucket", "minecraft:glowstone_dust", "minecraft:ender_pearl", "minecraft:blaze_rod", "minecraft:golden_apple");
                for (String reward : rewards) {
                    // Blocked items are filtered out, so they can never be chosen as rewards.
                    if (QuestBookData.isBlockedReward(reward)) continue;
                    choices.add(new Choice("Reward: " + prettyId(reward), reward, () -> addReward(reward)));
                }
            }
            case "xp" -> {
                for (int xp : new int[]{0, 5, 10, 15, 25, 40, 60, 100}) {
                    choices.add(new Choice("XP reward: " + xp, () -> setXp(xp)));
                }
            }
            case "title" -> {
                // An informational no-op row that points to the editor's title box.
                choices.add(new Choice("Use the editor text box to type a custom quest name", () -> {}));
                String[] titles = {"Collect Slime", "Gather Slimy Ore", "Smelt Nuggets", "Craft a Tool", "Defeat a Slime", "Build a Slime Machine", "Make Magic", "Craft a Wand", "Use a Wand"};
                for (String title : titles) choices.add(new Choice("Preset title: " + title, () -> setTitle(title)));
            }
            // Any mode without a case shows one no-op row.
            default -> choices.add(new Choice("No options", () -> {}));
        }
        return choices;
    }

    /**
     * Title for the generic popup, keyed by the same mode strings as buildChoices.
     */
    private String popupTitle() {
        return switch (popupMode == null ? "" : popupMode) {
            case "line" -> "Select Questline";
            case "quest" -> "Select Quest to Edit/View";
            case "add_kill" -> "Add Kill Quest - Pick Target";
            case "add_inventory" -> "Add Inventory Quest - Pick Target";
            case "add_craft" -> "Add Craft Quest - Pick Target";
            case "add_stat" -> "Add Stat Quest - Pick Target";
            case "add_structure" -> "Add Structure Quest - Pick Target";
            case "need_type" -> "Select Need Type";
            case "target" -> "Select Objective Target";
            case "amount", "amount_text" -> "Set Required Amount";
            case "parent" -> "Select Start Criteria";
            case "icon" -> "Select Icon";
            case "reward" -> "Select Reward";
            case "xp", "xp_text" -> "Set XP Reward";
            case "title" -> "Select Title Preset";
            case DETAILS_POPUP -> "Quest Details";
            case RECIPE_POPUP -> "Recipe Viewer";
            default -> "Options";
        };
    }

    /**
     * Picks the target source by type: mob entity ids for kill, structure ids for structure, and
     * item ids otherwise. addQuest decides whether a choice creates a new quest or changes the
     * selected one.
     */
    private void addTargetChoices(List<Choice> choices, String type, boolean addQuest) {
        String safeType = type == null ? "inventory" : type;
        List<String> targets;
        if ("kill".equals(safeType)) targets = filteredMobEntityIds();
        else if ("structure".equals(safeType)) targets = filteredStructureIds();
        else targets = filteredRegistryIds(BuiltInRegistries.ITEM);
        // An empty source, such as no loaded level for structures or a search with no match, falls
        // back to the fixed ids for the type.
        if (targets.isEmpty()) targets = Arrays.asList(targetsForType(safeType));
        for (String target : targets) {
            // Structure ids are shown as they are; all other ids pass through prettyId.
            String label = "structure".equals(safeType) ? target : prettyId(target);
            choices.add(new Choice(label, iconForTarget(safeType, target), () -> {
                if (addQuest) addTemplateWithTarget(safeType, target);
                else setObjectiveTarget(safeType, target);
            }));
        }
    }

    /**
     * Stat targets come only from the fixed list, all with a compass icon, and ignore the search
     * and tab filters.
     */
    private void addStatChoices(List<Choice> choices, boolean addQuest) {
        for (String[] stat : statTargets()) {
            final String label = stat[0];
            final String target = stat[1];
            choices.add(new Choice(label + "  (" + target + ")", "minecraft:compass", () -> {
                if (addQuest) addTemplateWithTarget("stat", target);
                else setObjectiveTarget("stat", target);
            }));
        }
    }

    /**
     * Fixed fallback targets for each type, used when the filtered registry list is empty.
     */
    private String[] targetsForType(String type) {
        return switch (type == null ? "inventory" : type) {
            case "kill" -> new String[]{"minecraft:slime", "oreslimes:stone_slime", "oreslimes:plant_slime", "oreslimes:coal_slime", "oreslimes:iron_slime", "oreslimes:magic_slime"};
            case "craft" -> new String[]{"oreslimes:slime_table", "oreslimes:slimy_furnace", "oreslimes:slime_chest", "oreslimes:slime_paper", "slimequests:quest_book", "oreslimes:magic_crystal", "oreslimes:magic_fire_wand", "oreslimes:magic_water_wand", "oreslimes:magic_health_wand"};
            case "stat" -> new String[]{"slimequests:play_seconds", "minecraft:walk_one_cm", "slimequests:blocks_traveled", "slimequests:blocks_placed", "minecraft:deaths", "minecraft:jump"};
            case "structure" -> new String[]{"minecraft:village_plains", "minecraft:stronghold", "minecraft:trial_chambers"};
            default -> new String[]{"minecraft:slime_ball", "oreslimes:slimy_stone", "oreslimes:slimy_coal", "oreslimes:slimy_iron", "oreslimes:slimy_gold", "oreslimes:coal_nugget", "minecraft:iron_nugget", "minecraft:gold_nugget", "oreslimes:emerald_shard", "oreslimes:diamond_shard", "oreslimes:magic_shard"};
        };
    }

    /**
     * Modes that show the search box and namespace tabs. Stat targets are excluded because their
     * list is fixed.
     */
    private boolean isRegistrySelectorMode() {
        String mode = popupMode == null ? "" : popupMode;
        return mode.equals("add_inventory") || mode.equals("add_craft") || mode.equals("add_kill") || mode.equals("add_structure") || mode.equals("reward") || mode.equals("icon") || (mode.equals("target") && !"stat".equals(currentObjectiveType()));
    }

    private int addSelectorControls(int x, int y, int w) {
        int searchW = Math.max(120, w - 78);
        EditBox search = new EditBox(font, x, y, searchW, 20, Component.literal("Search"));
        search.setMaxLength(80);
        search.setValue(selectorSearch == null ? "" : selectorSearch);
        // Typing only updates the stored text. The list is filtered again when Apply or a tab
        // rebuilds the popup.
        search.setResponder(text -> selectorSearch = text == null ? "" : text);
        addRenderableWidget(search);
        addRenderableWidget(Button.builder(Component.literal("Apply"), b -> {
            popupScroll = 0;
            rebuildWidgets();
        }).bounds(x + searchW + 6, y, Math.min(66, w - searchW - 6), 20).build());
        y += 24;
        // The four tabs share the width with 6 px gaps, each at least 54 px wide.
        int tabW = Math.max(54, (w - 18) / 4);
        addSelectorTab("All", "all", x, y, tabW);
        addSelectorTab("MC", "minecraft", x + tabW + 6, y, tabW);
        addSelectorTab("Slimes", "oreslimes", x + 2 * (tabW + 6), y, tabW);
        addSelectorTab("Other", "other", x + 3 * (tabW + 6), y, tabW);
        // The returned y is 52 px below the start: 24 for the search row and 28 for the tabs.
        return y + 28;
    }

    private void addSelectorTab(String label, String value, int x, int y, int w) {
        // The active tab's label gets a > prefix.
        boolean selectedTab = value.equals(selectorNamespace == null ? "all" : selectorNamespace);
        addRenderableWidget(Button.builder(Component.literal((selectedTab ? "> " : "") + label), b -> {
            selectorNamespace = value;
            popupScroll = 0;
            rebuildWidgets();
        }).bounds(x, y, w, 20).build());
    }

    /**
     * Entity type ids filtered by the current search and tab, keeping only those that
     * isMobEntityId accepts.
     */
    private List<String> filteredMobEntityIds() {
        List<String> ids = filteredRegistryIds(BuiltInRegistries.ENTITY_TYPE);
        List<String> result = new ArrayList<>();
        for (String id : ids) if (isMobEntityId(id)) result.add(id);
        return result;
    }

    private List<String> filteredStructureIds() {
        return filteredRegistryIds(currentStructureRegistry());
    }

    /**
     * Structures are a data-driven registry, so it is read from the loaded level's registry
     * access. With no level, or when the lookup fails, null gives an empty id list.
     */
    private Registry<?> currentStructureRegistry() {
        try {
            if (minecraft == null || minecraft.level == null) return null;
            return minecraft.level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * A filter based on the id's name: ids containing any listed word are rejected, then an entity
     * whose category prints as MISC is rejected. Any id not rejected by these tests counts as a
     * mob.
     */
    private boolean isMobEntityId(String id) {
        if (id == null || id.isBlank()) return false;
        String lower = id.toLowerCase(Locale.ROOT);
        if (lower.contains("arrow") || lower.contains("boat") || lower.contains("minecart") || lower.contains("item") || lower.contains("projectile") || lower.contains("fireball") || lower.contains("potion") || lower.contains("experience") || lower.contains("orb") || lower.contains("marker") || lower.contains("block") || lower.contains("painting") || lower.contains("frame") || lower.contains("tnt") || lower.contains("falling") || lower.contains("area_effect") || lower.contains("eye_of_ender") || lower.contains("leash_knot") || lower.contains("interaction")) return false;
        try {
            Object type = BuiltInRegistries.ENTITY_TYPE.getValue(parseIdentifier(id));
            if (type == null) return true;
            // The category getter is found by reflection under either name, and the first one that
            // returns a value decides.
            for (String methodName : new String[]{"getCategory", "category"}) {
                try {
                    Object category = type.getClass().getMethod(methodName).invoke(type);
                    if (category != null) return !category.toString().toUpperCase(Locale.ROOT).contains("MISC");
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        return true;
    }

    /**
     * Returns sorted registry ids that contain the lower-cased search text and match the namespace
     * tab. The search is a plain substring test on the lower-cased id.
     */
    private List<String> filteredRegistryIds(Object registry) {
        List<String> ids = registryIds(registry);
        List<String> result = new ArrayList<>();
        String search = selectorSearch == null ? "" : selectorSearch.trim().toLowerCase(Locale.ROOT);
        String namespace = selectorNamespace == null || selectorNamespace.isBlank() ? "all" : selectorNamespace;
        for (String id : ids) {
            String lower = id.toLowerCase(Locale.ROOT);
            if (!search.isBlank() && !lower.contains(search)) continue;
            if (!namespaceMatches(lower, namespace)) continue;
            result.add(id);
        }
        return result;
    }

    private boolean namespaceMatches(String id, String namespace) {
        if ("all".equals(namespace)) return true;
        // Other means any namespace except minecraft, oreslimes and slimequests.
        if ("other".equals(namespace)) return !id.startsWith("minecraft:") && !id.startsWith("oreslimes:") && !id.startsWith("slimequests:");
        // Tab values are namespaces. minecraft matches minecraft:stone but not minecraftx:stone,
        // because the colon is included in the test.
        return id.startsWith(namespace + ":");
    }

    /**
     * Reads all keys of a registry by reflection, first through keySet and otherwise through
     * entrySet and each entry's getKey. It returns them as strings, sorted alphabetically; a null
     * registry gives an empty list.
     */
    private List<String> registryIds(Object registry) {
        List<String> ids = new ArrayList<>();
        if (registry == null) return ids;
        try {
            Object keys = registry.getClass().getMethod("keySet").invoke(registry);
            if (keys instanceof Iterable<?> iterable) {
                for (Object key : iterable) {
                    if (key != null) ids.add(key.toString());
                }
            }
        } catch (ReflectiveOperationException ignored) {}
        if (ids.isEmpty()) {
            // This fallback only runs when keySet gave nothing.
            try {
                Object entries = registry.getClass().getMethod("entrySet").invoke(registry);
                if (entries instanceof Iterable<?> iterable) {
                    for (Object entry : iterable) {
                        Object key = entry.getClass().getMethod("getKey").invoke(entry);
                        if (key != null) ids.add(key.toString());
                    }
                }
            } catch (ReflectiveOperationException ignored) {}
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Turns namespace:path into readable text: minecraft:slime_ball becomes slime ball
     * (minecraft). An id without a colon is treated as minecraft.
     */
    private String prettyId(String id) {
        if (id == null || id.isBlank()) return "unknown";
        int colon = id.indexOf(':');
        String namespace = colon >= 0 ? id.substring(0, colon) : "minecraft";
        String name = colon >= 0 ? id.substring(colon + 1) : id;
        name = name.replace('_', ' ');
        return name + "  (" + namespace + ")";
    }

    /**
     * Label and stat id pairs offered for stat objectives.
     */
    private String[][] statTargets() {
        return new String[][]{
            {"Play time / seconds", "slimequests:play_seconds"},
            {"Steps walked", "minecraft:walk_one_cm"},
            {"Blocks traveled", "slimequests:blocks_traveled"},
            {"Blocks placed", "slimequests:blocks_placed"},
            {"Jumps", "minecraft:jump"},
            {"Deaths", "minecraft:deaths"},
            {"Mob kills", "minecraft:mob_kills"},
            {"Damage dealt", "minecraft:damage_dealt"},
            {"Damage taken", "minecraft:damage_taken"},
            {"Sprint distance", "minecraft:sprint_one_cm"},
            {"Crouch distance", "minecraft:crouch_one_cm"},
            {"Swim distance", "minecraft:swim_one_cm"},
            {"Climb distance", "minecraft:climb_one_cm"},
            {"Fall distance", "minecraft:fall_one_cm"}
        };
    }

    /**
     * Starting required amount for a new or retyped objective. Non-stat types need 1, and stats
     * get an amount by name: minecraft:walk_one_cm gives 100 and minecraft:damage_dealt gives 20.
     */
    private int defaultRequiredForTarget(String type, String target) {
        if (!"stat".equals(type)) return 1;
        if (target == null) return 60;
        if (target.contains("play_seconds")) return 60;
        if (target.contains("blocks_traveled") || target.endsWith("_one_cm")) return 100;
        if (target.contains("blocks_placed")) return 10;
        if (target.contains("deaths")) return 1;
        if (target.contains("damage")) return 20;
        return 10;
    }

    /**
     * Opens a choice popup with a fresh scroll and no filters.
     */
    private void openPopup(String mode) {
        popupMode = mode;
        popupScroll = 0;
        selectorSearch = "";
        selectorNamespace = "all";
        rebuildWidgets();
    }

    /**
     * Switches line and resets all scrolls. It then selects the line's first assigned quest, or
     * its first quest when none is assigned.
     */
    private void selectLine(int lineIndex) {
        selectedLineIndex = Math.max(0, Math.min(lineIndex, questLines().size() - 1));
        detailsScroll = 0;
        assignedScroll = 0;
        treeScrollX = 0;
        treeScrollY = 0;
        List<String> lines = questLines();
        if (!lines.isEmpty()) {
            List<Integer> assigned = assignedQuestIndexes(lines.get(selectedLineIndex));
            List<Integer> line = sortedLineQuestIndexes(lines.get(selectedLineIndex));
            if (!assigned.isEmpty()) selected = assigned.get(0);
            else if (!line.isEmpty()) selected = line.get(0);
        }
    }

    /**
     * Creates a placeholder quest one column to the right of the selected quest, in the same line,
     * then saves and rebuilds. Ids are numbered from the list size, skipping numbers an existing
     * id already uses.
     */
    private void addBlankQuest() {
        if (!isLocalCreative()) return;
        Quest parent = selectedQuest();
        // Ids are numbered from the list size, skipping numbers that an existing id already uses.
        int number = data.quests.size() + 1;
        while (findQuest("creative_blank_" + number) != null) number++;
        // The line name comes from the clamped selected line, or the default name when there are
        // no quests.
        String currentLine = questLines().isEmpty() ? "Slime Quests" : questLines().get(Math.max(0, Math.min(selectedLineIndex, questLines().size() - 1)));
        Quest quest = new Quest("creative_blank_" + number, "New Quest", "Type the quest description here.");
        // A quest with a parent joins the parent's line; otherwise it joins the current line.
        quest.line = parent == null ? currentLine : (parent.line == null || parent.line.isBlank() ? currentLine : parent.line);
        quest.parent = parent == null ? "" : (parent.id == null ? "" : parent.id);
        quest.startCriteria = quest.parent.isBlank() ? "Root / always visible" : "Requires: " + parent.title;
        quest.icon = "minecraft:slime_ball";
        quest.x = parent == null ? 0 : parent.x + 1;
        // Without a parent, the quest goes to column 0 and a row taken from its id number; number
        // 13 gives row 2.
        quest.y = parent == null ? Math.max(0, number / 5) : parent.y;
        quest.xpReward = 0;
        quest.objectives.add("Add an objective for this quest.");
        quest.trackedObjectives.add(new QuestObjective("inventory", "minecraft:slime_ball", 1));
        data.quests.add(quest);
        // The new quest is last in data.quests, so selecting size - 1 selects it.
        selected = data.quests.size() - 1;
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * Opens the typed number popup, prefilled with the current XP reward or the first objective's
     * required amount.
     */
    private void openNumberPopup(String mode) {
        Quest q = selectedQuest();
        numberInputMode = mode == null ? "amount" : mode;
        if ("xp".equals(numberInputMode)) {
            numberInputValue = q == null ? "0" : String.valueOf(Math.max(0, q.xpReward));
            popupMode = "xp_text";
        } else {
            // firstObjective adds a default objective if the quest has none, so opening this popup
            // can change the quest.
            QuestObjective objective = q == null ? null : firstObjective(q);
            numberInputValue = objective == null ? "1" : String.valueOf(Math.max(1, objective.required));
            popupMode = "amount_text";
        }
        popupScroll = 0;
        rebuildWidgets();
    }

    /**
     * Parses the typed digits and applies them. A blank value becomes 0, the amount is raised to
     * at least 1 and XP to at least 0, so a blank amount sets 1.
     */
    private void applyNumberInput() {
        int value;
        // If parsing fails, the fallback is 0 for XP and 1 for the amount.
        try { value = Integer.parseInt(numberInputValue == null || numberInputValue.isBlank() ? "0" : numberInputValue.trim()); }
        catch (NumberFormatException ignored) { value = "xp".equals(numberInputMode) ? 0 : 1; }
        if ("xp".equals(numberInputMode)) setXp(Math.max(0, value));
        else setRequired(Math.max(1, value));
        popupMode = "";
        numberInputValue = "";
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * Creates a new line holding one root quest and switches the tree map to it. Creative only.
     */
    private void addQuestLine() {
        if (!isLocalCreative()) return;
        List<String> lines = questLines();
        int number = lines.size() + 1;
        while (lines.contains("Quest Line " + number)) number++;
        String lineName = "Quest Line " + number;
        // The new line is named after the count of lines plus one, or the next free number.
        Quest root = new Quest("creative_line_" + number + "_start", lineName + " Start", "New quest line created in-game by a creative-mode player.");
        root.line = lineName;
        root.parent = "";
        // A plain symbol icon, which questIcon shows as it is. Icons containing a colon are shown
        // as the default symbol instead.
        root.icon = "◆";
        root.startCriteria = "Root / always visible";
        root.x = 0;
        root.y = 0;
        root.xpReward = 5;
        root.objectives.add("Complete this new quest line starter objective.");
        root.trackedObjectives.add(new QuestObjective("inventory", "minecraft:slime_ball", 1));
        root.rewards.add("5 XP");
        data.quests.add(root);
        data.save(QUEST_PATH);
        // The new line is the last one in questLines, since its only quest was appended last.
        selectedLineIndex = Math.max(0, questLines().size() - 1);
        selected = data.quests.size() - 1;
        treeMapOpen = true;
        rebuildWidgets();
    }

    /**
     * Creates a quest with one tracked objective for the type and target, placed after the
     * selected quest in its line, and saves it. The popup choice that calls it rebuilds
     * afterwards.
     */
    private void addTemplateWithTarget(String type, String target) {
        if (!isLocalCreative()) return;
        Quest parent = selectedQuest();
        int number = data.quests.size() + 1;
        String safeType = type == null ? "inventory" : type;
        while (findQuest("creative_" + safeType + "_" + number) != null) number++;
        Quest quest = new Quest("creative_" + safeType + "_" + number, titleForType(safeType, target), "Created in-game by a creative-mode player.");
        quest.line = parent == null ? questLines().get(Math.max(0, selectedLineIndex)) : parent.line;
        quest.parent = parent == null ? "" : parent.id;
        quest.startCriteria = quest.parent.isBlank() ? "Root / always visible" : "Requires: " + parent.title;
        quest.icon = iconForType(safeType);
        // Without a parent, the position comes from the id number; number 13 gives x 3, y 2.
        quest.x = parent == null ? (number % 5) : parent.x + 1;
        quest.y = parent == null ? number / 5 : parent.y;
        quest.xpReward = 5;
        // The objective's amount comes from defaultRequiredForTarget, and the text list is rebuilt
        // from it so both lists describe the same objective.
        quest.trackedObjectives.add(new QuestObjective(safeType, target, defaultRequiredForTarget(safeType, target)));
        syncFirstObjectiveText(quest);
        quest.rewards.add("5 XP");
        data.quests.add(quest);
        data.save(QUEST_PATH);
        selected = data.quests.size() - 1;
        // Switches to the tree map so the new node is visible after the rebuild.
        treeMapOpen = true;
    }

    /**
     * Builds a readable title from the target's path: kill with oreslimes:iron_slime gives Defeat
     * iron slime. A null target uses the type name.
     */
    private String titleForType(String type, String target) {
        String pretty = target == null ? type : target.substring(target.lastIndexOf(':') + 1).replace('_', ' ');
        return switch (type == null ? "inventory" : type) {
            case "kill" -> "Defeat " + pretty;
            case "craft" -> "Craft " + pretty;
            case "stat" -> "Track " + pretty;
            case "structure" -> "Find " + pretty;
            default -> "Collect " + pretty;
        };
    }

    /**
     * Moves the selected quest one grid cell, never below 0 on either axis, then saves and
     * rebuilds.
     */
    private void moveSelected(int dx, int dy) {
        Quest q = selectedQuest();
        if (q == null) return;
        q.x = Math.max(0, q.x + dx);
        q.y = Math.max(0, q.y + dy);
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * Sets the XP reward and keeps the reward text list in step: every entry ending in XP is
     * removed, and one is added for a positive amount, so 25 gives 25 XP. There is no save here;
     * the caller saves.
     */
    private void setXp(int xp) {
        Quest q = selectedQuest();
        if (q == null) return;
        q.xpReward = Math.max(0, xp);
        if (q.rewards == null) q.rewards = new ArrayList<>();
        q.rewards.removeIf(text -> text != null && text.endsWith(" XP"));
        if (q.xpReward > 0) q.rewards.add(q.xpReward + " XP");
    }

    /**
     * Changing the type resets the first objective to that type's default target and amount with
     * progress 0, then refreshes the objective text and the icon.
     */
    private void setObjectiveType(String type) {
        Quest q = selectedQuest();
        if (q == null) return;
        QuestObjective o = firstObjective(q);
        o.type = type;
        o.target = defaultTargetForType(type);
        o.required = defaultRequiredForTarget(type, o.target);
        o.progress = 0;
        syncFirstObjectiveText(q);
        q.icon = iconForType(type);
    }

    /**
     * A null type keeps the current type. Progress restarts because the target changed.
     */
    private void setObjectiveTarget(String type, String target) {
        Quest q = selectedQuest();
        if (q == null) return;
        QuestObjective o = firstObjective(q);
        o.type = type == null ? o.type : type;
        o.target = target;
        o.progress = 0;
        syncFirstObjectiveText(q);
        q.icon = iconForType(o.type);
    }

    /**
     * Progress is cut down to the new amount: progress 10 with a new amount of 4 becomes 4.
     */
    private void setRequired(int amount) {
        Quest q = selectedQuest();
        if (q == null) return;
        QuestObjective o = firstObjective(q);
        o.required = Math.max(1, amount);
        o.progress = Math.min(o.progress, o.required);
        syncFirstObjectiveText(q);
    }

    /**
     * Guarantees a first tracked objective, adding a default one when the list is missing or
     * empty, so the editing setters never see null.
     */
    private QuestObjective firstObjective(Quest q) {
        if (q.trackedObjectives == null) q.trackedObjectives = new ArrayList<>();
        if (q.trackedObjectives.isEmpty()) q.trackedObjectives.add(new QuestObjective("inventory", "minecraft:slime_ball", 1));
        return q.trackedObjectives.get(0);
    }

    /**
     * Rewrites the first text objective from the first tracked objective, so the two lists agree
     * at index 0.
     */
    private void syncFirstObjectiveText(Quest q) {
        if (q == null) return;
        QuestObjective objective = firstObjective(q);
        if (q.objectives == null) q.objectives = new ArrayList<>();
        String text = objectiveSummary(objective);
        if (q.objectives.isEmpty()) q.objectives.add(text);
        else q.objectives.set(0, text);
    }

    /**
     * Builds the sentence for an objective. A kill objective requiring 3 reads Defeat 3 followed
     * by the display target.
     */
    private String objectiveSummary(QuestObjective objective) {
        if (objective == null) return "Complete the quest objective.";
        String target = objective.displayTarget();
        return switch (objective.type == null ? "inventory" : objective.type) {
            case "kill" -> "Defeat " + objective.required + " " + target + ".";
            case "craft" -> "Craft " + objective.required + " " + target + ".";
            case "stat" -> "Reach " + objective.required + " for " + target + ".";
            case "structure" -> "Find structure: " + target + ".";
            default -> "Collect " + objective.required + " " + target + ".";
        };
    }

    /**
     * Type of the selected quest's first tracked objective, defaulting to inventory. It decides
     * which target popup and which layout are used.
     */
    private String currentObjectiveType() {
        Quest q = selectedQuest();
        if (q == null || q.trackedObjectives == null || q.trackedObjectives.isEmpty()) return "inventory";
        String type = q.trackedObjectives.get(0).type;
        return type == null || type.isBlank() ? "inventory" : type;
    }

    /**
     * Sets the parent id and refreshes the start text from it. An empty id makes the quest a root.
     */
    private void setParent(String parentId) {
        Quest q = selectedQuest();
        if (q == null) return;
        q.parent = parentId == null ? "" : parentId;
        refreshStartCriteria(q);
    }

    private void setIcon(String icon) {
        Quest q = selectedQuest();
        if (q == null) return;
        q.icon = icon;
    }

    /**
     * Adds an item reward and a matching text entry. Blocked items are refused.
     */
    private void addReward(String reward) {
        Quest q = selectedQuest();
        if (q == null || QuestBookData.isBlockedReward(reward)) return;
        if (q.itemRewards == null) q.itemRewards = new ArrayList<>();
        // Buckets, golden apples, blaze rods and ender pearls give 1, and everything else 2.
        // minecraft:stick adds 2x minecraft:stick to the text list.
        int count = reward.endsWith("bucket") || reward.endsWith("golden_apple") || reward.endsWith("blaze_rod") || reward.endsWith("ender_pearl") ? 1 : 2;
        q.itemRewards.add(new QuestReward(reward, count));
        if (q.rewards == null) q.rewards = new ArrayList<>();
        q.rewards.add(count + "x " + reward);
    }

    /**
     * Removes the item rewards and every text entry not ending in XP, so the XP reward stays.
     */
    private void clearRewards() {
        Quest q = selectedQuest();
        if (q == null) return;
        if (q.itemRewards != null) q.itemRewards.clear();
        if (q.rewards != null) q.rewards.removeIf(text -> text != null && !text.endsWith(" XP"));
    }

    /**
     * Clears the XP reward and its text entries. It saves and rebuilds itself because it is called
     * from a detail line rather than a popup choice.
     */
    private void clearXpReward() {
        Quest q = selectedQuest();
        if (q == null) return;
        q.xpReward = 0;
        if (q.rewards != null) q.rewards.removeIf(text -> text != null && text.endsWith(" XP"));
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * A preset title also replaces the description with fixed guidance text.
     */
    private void setTitle(String title) {
        Quest q = selectedQuest();
        if (q == null) return;
        q.title = title;
        q.description = "Use the creative editor to set this quest's needs, start rule, and reward.";
    }

    /**
     * Puts the quest back to not completed and unclaimed, with zero progress on every tracked
     * objective.
     */
    private void resetSelected() {
        Quest q = selectedQuest();
        if (q == null) return;
        q.completed = false;
        q.rewardClaimed = false;
        if (q.trackedObjectives != null) for (QuestObjective o : q.trackedObjectives) o.progress = 0;
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * Flips completion. The claimed flag survives only while the quest stays complete, so undoing
     * completion also clears the claim.
     */
    private void toggleSelected() {
        Quest q = selectedQuest();
        if (q == null) return;
        q.completed = !q.completed;
        q.rewardClaimed = q.completed && q.rewardClaimed;
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * Removes every quest in the selected quest's line. Blank line names count as the default
     * line, as everywhere else.
     */
    private void deleteSelectedLine() {
        if (!isLocalCreative() || data == null || data.quests == null || data.quests.isEmpty()) return;
        Quest q = selectedQuest();
        String line = q == null || q.line == null || q.line.isBlank() ? "Slime Quests" : q.line;
        // At least two lines must exist, so deleting a line never leaves the book without one.
        if (questLines().size() <= 1) return;
        data.quests.removeIf(candidate -> candidate != null && line.equals(candidate.line == null || candidate.line.isBlank() ? "Slime Quests" : candidate.line));
        // Selection and line go back to the first entries, and init then clamps them to whatever
        // remains.
        selected = 0;
        selectedLineIndex = 0;
        assignedScroll = 0;
        treeScrollX = 0;
        treeScrollY = 0;
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * Removes the selected quest and hands its children to its own parent, so the tree stays
     * connected. With A to B to C, deleting B makes C require A.
     */
    private void deleteSelected() {
        if (data == null || data.quests == null || data.quests.isEmpty()) return;
        Quest q = selectedQuest();
        String removedId = q == null ? "" : q.id;
        String replacementParent = q == null ? "" : (q.parent == null ? "" : q.parent);
        // The index is clamped again here. selectedQuest above has already clamped selected when a
        // quest exists.
        data.quests.remove(Math.max(0, Math.min(selected, data.quests.size() - 1)));
        if (!removedId.isBlank()) {
            for (Quest child : data.quests) {
                if (child != null && removedId.equals(child.parent)) {
                    child.parent = replacementParent;
                    refreshStartCriteria(child);
                }
            }
        }
        // Selection moves to the previous index, and stays at 0 when the first quest was removed.
        selected = Math.max(0, selected - 1);
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    private void addDetailLine(int x, int y, int width, String text, Runnable rightClickAction) {
        addDetailLine(x, y, width, text, rightClickAction, rightClickAction);
    }

    /**
     * Draws a label and, when a right-click action is given, registers an 18 px tall hotspot at
     * least 24 px wide.
     */
    private void addDetailLine(int x, int y, int width, String text, Runnable rightClickAction, Runnable deleteAction) {
        addLabel(x, y, width, text);
        if (rightClickAction != null) detailHotspots.add(new DetailHotspot(x, y, Math.max(24, width), 18, rightClickAction, deleteAction));
    }

    private void addScrollableDetailLine(int x, int y, int width, String text, Runnable rightClickAction, int minY, int maxY) {
        addScrollableDetailLine(x, y, width, text, rightClickAction, rightClickAction, minY, maxY);
    }

    private void addScrollableDetailLine(int x, int y, int width, String text, Runnable rightClickAction, Runnable deleteAction, int minY, int maxY) {
        // The row is added only when it lies in the visible band. With minY 100 and maxY 200, rows
        // from y 82 to y 186 are added.
        if (y < minY - 18 || y > maxY - 14) return;
        addDetailLine(x, y, width, text, rightClickAction, deleteAction);
    }

    private void addScrollableLabel(int x, int y, int width, String text, int minY, int maxY) {
        if (y < minY - 18 || y > maxY - 14) return;
        addLabel(x, y, width, text);
    }

    /**
     * Adds a 26 px recipe row. The return value is the next row's y whether or not this row was
     * visible.
     */
    private int addScrollableRecipePreview(int x, int y, int width, QuestRecipePreview preview, int minY, int maxY) {
        int height = 26;
        if (preview == null) return y;
        if (y + height < minY || y > maxY) return y + height;
        final int pw = Math.max(180, width);
        String resultId = preview.result == null ? "" : preview.result;
        String label = "View Recipe: " + shortItemLabel(resultId);
        // Three leading spaces reserve room for the result icon drawn over the button's left end.
        addRenderableWidget(Button.builder(Component.literal("   " + trimLine(label, Math.max(16, (pw - 12) / 6))), b -> openRecipeViewer(resultId))
                .bounds(x, y + 2, pw, 20)
                .build());
        addItemIconOverlay(resultId, x + 4, y + 4, minY, maxY);
        return y + height;
    }

    /**
     * Stores which recipe result to show and switches to the recipe popup.
     */
    private void openRecipeViewer(String resultId) {
        recipePopupResult = resultId == null ? "" : resultId;
        popupMode = RECIPE_POPUP;
        popupScroll = 0;
        detailsScroll = 0;
        rebuildWidgets();
    }

    /**
     * Asks JEI, reached only by reflection, to show recipes that produce the item. Returns true
     * only when a show call succeeded; any missing class, missing method or failure gives false.
     */
    private boolean tryOpenJeiRecipe(String itemId) {
        ItemStack stack = itemStackFor(itemId);
        if (stack == null || stack.isEmpty()) return false;
        try {
            Object runtime = findJeiRuntime();
            if (runtime == null) return false;
            Object recipesGui = invokeNoArg(runtime, "getRecipesGui");
            if (recipesGui == null) return false;

            // First route: an output-role focus passed to a show method that takes a list or
            // collection.
            Object focus = createJeiOutputFocus(runtime, stack);
            if (focus != null) {
                for (Method method : recipesGui.getClass().getMethods()) {
                    if (!"show".equals(method.getName()) || method.getParameterCount() != 1) continue;
                    if (!List.class.isAssignableFrom(method.getParameterTypes()[0]) && !Collection.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                    try {
                        method.invoke(recipesGui, Collections.singletonList(focus));
                        return true;
                    } catch (Throwable ignored) {}
                }
            }

            // Second route: a typed ingredient passed as a one-element list, or passed directly
            // when the parameter type accepts it.
            Object typedIngredient = createJeiTypedItem(runtime, stack);
            if (typedIngredient != null) {
                for (Method method : recipesGui.getClass().getMethods()) {
                    String name = method.getName();
                    if (!"showRecipes".equals(name) && !"show".equals(name)) continue;
                    if (method.getParameterCount() != 1) continue;
                    Class<?> param = method.getParameterTypes()[0];
                    try {
                        if (Collection.class.isAssignableFrom(param) || List.class.isAssignableFrom(param)) {
                            method.invoke(recipesGui, Collections.singletonList(typedIngredient));
                            return true;
                        }
                        if (param.isAssignableFrom(typedIngredient.getClass())) {
                            method.invoke(recipesGui, typedIngredient);
                            return true;
                        }
                    } catch (Throwable ignored) {}
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Builds an output focus for the stack through the runtime's focus factory, using JEI's OUTPUT
     * role and ITEM_STACK type looked up by class name. Returns null if any step fails.
     */
    private Object createJeiOutputFocus(Object runtime, ItemStack stack) {
        try {
            Object helpers = invokeNoArg(runtime, "getJeiHelpers");
            if (helpers == null) return null;
            Object focusFactory = invokeNoArg(helpers, "getFocusFactory");
            if (focusFactory == null) return null;
            Class<?> roleClass = Class.forName("mezz.jei.api.recipe.RecipeIngredientRole");
            Object outputRole = Enum.valueOf(roleClass.asSubclass(Enum.class), "OUTPUT");
            Class<?> vanillaTypes = Class.forName("mezz.jei.api.constants.VanillaTypes");
            Object itemStackType = vanillaTypes.getField("ITEM_STACK").get(null);
            for (Method method : focusFactory.getClass().getMethods()) {
                if (!"createFocus".equals(method.getName()) || method.getParameterCount() != 3) continue;
                try { return method.invoke(focusFactory, outputRole, itemStackType, stack); } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Searches candidate JEI classes for a runtime, first through static no-argument getters and
     * then through static fields, passing each value through runtimeFromObject. Returns null when
     * none gives one.
     */
    private Object findJeiRuntime() {
        String[] managerClasses = {
            "mezz.jei.common.Internal",
            "mezz.jei.library.Internal",
            "mezz.jei.common.runtime.JeiRuntimeManager",
            "mezz.jei.library.runtime.JeiRuntimeManager",
            "mezz.jei.common.runtime.JeiRuntime",
            "mezz.jei.library.runtime.JeiRuntime"
        };
        for (String className : managerClasses) {
            try {
                Class<?> cls = Class.forName(className);
                for (String methodName : new String[]{"getRuntime", "getJeiRuntime", "getInstance", "instance"}) {
                    try {
                        Method method = cls.getMethod(methodName);
                        Object value = method.invoke(null);
                        Object runtime = runtimeFromObject(value);
                        if (runtime != null) return runtime;
                    } catch (Throwable ignored) {}
                }
                for (Field field : cls.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) continue;
                    // Non-public static fields are made accessible so their values can be read.
                    field.setAccessible(true);
                    Object value = field.get(null);
                    Object runtime = runtimeFromObject(value);
                    if (runtime != null) return runtime;
                }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Treats any object with a public getRecipesGui method as the runtime. It unwraps Optionals
     * and follows a few getter names until one leads to such an object.
     */
    private Object runtimeFromObject(Object value) {
        if (value == null) return null;
        if (value instanceof Optional<?> optional) return optional.map(this::runtimeFromObject).orElse(null);
        try {
            // getMethod throws when the method is absent, and the catch then moves on to the
            // getters below.
            if (value.getClass().getMethod("getRecipesGui") != null) return value;
        } catch (Throwable ignored) {}
        for (String methodName : new String[]{"getJeiRuntime", "getRuntime", "get"}) {
            try {
                Object nested = value.getClass().getMethod(methodName).invoke(value);
                // Skipping a getter that returns the object itself keeps the recursion from
                // looping forever.
                if (nested != null && nested != value) {
                    Object runtime = runtimeFromObject(nested);
                    if (runtime != null) return runtime;
                }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Creates a typed ingredient for the stack through the ingredient manager and unwraps an
     * Optional result.
     */
    private Object createJeiTypedItem(Object runtime, ItemStack stack) {
        try {
            Object ingredientManager = invokeNoArg(runtime, "getIngredientManager");
            if (ingredientManager == null) return null;
            Class<?> vanillaTypes = Class.forName("mezz.jei.api.constants.VanillaTypes");
            Object itemStackType = vanillaTypes.getField("ITEM_STACK").get(null);
            for (Method method : ingredientManager.getClass().getMethods()) {
                if (!"createTypedIngredient".equals(method.getName()) || method.getParameterCount() != 2) continue;
                Object value = method.invoke(ingredientManager, itemStackType, stack);
                if (value instanceof Optional<?> optional) return optional.orElse(null);
                return value;
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Calls a public no-argument method by name. Returns null for a null target or on any failure.
     */
    private Object invokeNoArg(Object target, String methodName) {
        if (target == null) return null;
        try { return target.getClass().getMethod(methodName).invoke(target); }
        catch (Throwable ignored) { return null; }
    }

    private void addItemIconOverlay(String itemId, int x, int y, int minY, int maxY) {
        addItemIconOverlay(itemId, x, y, minY, maxY, true);
    }

    /**
     * Adds a per-frame icon draw for an item id, skipped when the 16 px icon lies wholly outside
     * minY..maxY. If the item cannot be drawn, a boxed short symbol from recipeSymbol can be drawn
     * instead.
     */
    private void addItemIconOverlay(String itemId, int x, int y, int minY, int maxY, boolean showTextFallback) {
        if (itemId == null || itemId.isBlank()) return;
        if (y + 16 < minY || y > maxY) return;
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            if (!drawItemIcon(graphics, itemId, x, y) && showTextFallback) {
                graphics.fill(x, y, x + 16, y + 16, 0xFFF7EBC8);
                graphics.fill(x, y, x + 16, y + 1, 0xFF9A713F);
                graphics.fill(x, y + 15, x + 16, y + 16, 0xFF9A713F);
                graphics.fill(x, y, x + 1, y + 16, 0xFF9A713F);
                graphics.fill(x + 15, y, x + 16, y + 16, 0xFF9A713F);
                graphics.text(font, recipeSymbol(itemId), x + 2, y + 4, 0xFF3F2A12, false);
            }
        });
    }

    /**
     * Draws an item by calling a matching graphics method found by reflection. Returns false for
     * an empty stack or when no method matched.
     */
    private boolean drawItemIcon(Object graphics, String itemId, int x, int y) {
        try {
            ItemStack stack = itemStackFor(itemId);
            if (stack == null || stack.isEmpty()) return false;
            for (Method method : graphics.getClass().getMethods()) {
                String name = method.getName();
                // Accepts any method with one of these names that takes an ItemStack and two int
                // positions, and uses the first match.
                if (!"item".equals(name) && !"fakeItem".equals(name) && !"renderItem".equals(name) && !"renderFakeItem".equals(name)) continue;
                if (method.getParameterCount() != 3) continue;
                Class<?>[] params = method.getParameterTypes();
                if (!params[0].isAssignableFrom(ItemStack.class)) continue;
                if (params[1] != int.class || params[2] != int.class) continue;
                method.invoke(graphics, stack, x, y);
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Returns a one-item stack for the id, or EMPTY when parsing or the lookup fails. Callers
     * treat an empty stack as no item.
     */
    private ItemStack itemStackFor(String itemId) {
        try {
            Identifier id = parseIdentifier(itemId);
            Item item = BuiltInRegistries.ITEM.getValue(id);
            if (item == null) return ItemStack.EMPTY;
            return new ItemStack(item, 1);
        } catch (Throwable ignored) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Parses namespace:path. A blank value becomes minecraft:air, and an id without a colon gets
     * the minecraft namespace, so slime_ball means minecraft:slime_ball.
     */
    private Identifier parseIdentifier(String itemId) {
        String value = itemId == null ? "" : itemId.trim();
        if (value.isBlank()) value = "minecraft:air";
        int colon = value.indexOf(':');
        if (colon < 0) return Identifier.fromNamespaceAndPath("minecraft", value);
        return Identifier.fromNamespaceAndPath(value.substring(0, colon), value.substring(colon + 1));
    }

    /**
     * Icon for a target choice: the spawn egg for a mob, a compass for stats, a map for
     * structures, and the item itself otherwise.
     */
    private String iconForTarget(String type, String target) {
        String safeType = type == null ? "inventory" : type;
        if ("kill".equals(safeType)) return spawnEggForEntity(target);
        if ("stat".equals(safeType)) return "minecraft:compass";
        if ("structure".equals(safeType)) return "minecraft:map";
        return target == null ? "minecraft:barrier" : target;
    }

    /**
     * Icon shown for each type in the need type popup.
     */
    private String editorIconForType(String type) {
        return switch (type == null ? "inventory" : type) {
            case "kill" -> "minecraft:slime_spawn_egg";
            case "craft" -> "minecraft:crafting_table";
            case "stat" -> "minecraft:compass";
            case "structure" -> "minecraft:map";
            default -> "minecraft:chest";
        };
    }

    /**
     * Builds namespace:path_spawn_egg from an entity id: oreslimes:iron_slime gives
     * oreslimes:iron_slime_spawn_egg.
     */
    private String spawnEggForEntity(String entityId) {
        if (entityId == null || entityId.isBlank()) return "minecraft:slime_spawn_egg";
        int colon = entityId.indexOf(':');
        String namespace = colon >= 0 ? entityId.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? entityId.substring(colon + 1) : entityId;
        return namespace + ":" + path + "_spawn_egg";
    }

    /**
     * Returns the path part with underscores as spaces, trimmed to 34 characters:
     * oreslimes:slime_table gives slime table.
     */
    private String shortItemLabel(String itemId) {
        if (itemId == null || itemId.isBlank()) return "empty";
        String id = itemId;
        int colon = id.indexOf(':');
        if (colon >= 0 && colon + 1 < id.length()) id = id.substring(colon + 1);
        return trimLine(id.replace('_', ' '), 34);
    }

    /**
     * Short text drawn when an item icon cannot be rendered. The first match wins, so specific
     * words are tested before general ones, such as chestplate before chest.
     */
    private String recipeSymbol(String itemId) {
        if (itemId == null || itemId.isBlank()) return "";
        String id = itemId.toLowerCase(Locale.ROOT);
        if (id.contains("magic_earth_crystal")) return "EC";
        if (id.contains("magic_water_crystal")) return "WC";
        if (id.contains("magic_fire_crystal")) return "FC";
        if (id.contains("magic_ice_crystal")) return "IC";
        if (id.contains("magic_light_crystal")) return "LC";
        if (id.contains("magic_storm_crystal")) return "SC";
        if (id.contains("magic_health_crystal")) return "HC";
        if (id.contains("magic_crystal")) return "MC";
        if (id.contains("slimy_")) {
            // Ids containing slimy_ use S plus the first letter after slimy_, so
            // oreslimes:slimy_iron gives SI.
            String ore = id.substring(id.lastIndexOf("slimy_") + 6);
            return "S" + ore.substring(0, Math.min(1, ore.length())).toUpperCase(Locale.ROOT);
        }
        if (id.contains("helmet")) return "H";
        if (id.contains("chestplate")) return "C";
        if (id.contains("leggings")) return "L";
        if (id.contains("boots")) return "B";
        if (id.contains("stick")) return "ST";
        if (id.contains("ingot")) return "IN";
        if (id.contains("redstone")) return "RD";
        if (id.contains("lapis")) return "LP";
        if (id.contains("emerald")) return "EM";
        if (id.contains("diamond")) return "DM";
        if (id.contains("stone")) return "ST";
        if (id.contains("slime_ball")) return "SB";
        if (id.contains("slime_block")) return "BL";
        if (id.contains("crafting_table")) return "CT";
        if (id.contains("furnace")) return "FU";
        if (id.contains("chest")) return "CH";
        if (id.contains("paper")) return "PA";
        // Otherwise the result is the first two letters of the path without underscores, so
        // minecraft:apple gives AP.
        String name = id.substring(id.lastIndexOf(':') + 1).replace("_", "");
        if (name.length() <= 2) return name.toUpperCase(Locale.ROOT);
        return name.substring(0, 2).toUpperCase(Locale.ROOT);
    }

    /**
     * Draws one line of text 5 px below y, trimmed at about six pixels per character; a width of
     * 120 fits 20 characters.
     */
    private void addLabel(int x, int y, int width, String text) {
        final int tw = Math.max(24, width);
        final String safeText = trimLine(text, Math.max(4, tw / 6));
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> graphics.text(font, safeText, x, y + 5, 0xFF3F2A12, false));
    }


    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Pixel step for editor and details scrolling, 24 px per notch. The popups and the
        // assigned list move one row per notch instead.
        int amount = (int) Math.round(scrollY * 24.0);
        // Popup scrolling must be checked first. Otherwise, mouse-wheeling long lists can scroll the panel behind it.
        if (popupMode != null && !popupMode.isBlank() && !DETAILS_POPUP.equals(popupMode)) {
            // One row per notch. A positive scrollY, wheel up, moves towards the top.
            popupScroll = clamp(popupScroll - (int) Math.signum(scrollY), 0, popupMaxScroll);
            rebuildWidgets();
            return true;
        }
        // The editor panel scrolls only when the pointer is over it and no popup is open.
        // Elsewhere in the editor, the wheel moves the details panel.
        if (editorOpen && popupMode != null && popupMode.isBlank() && mouseX >= editorPanelX && mouseX <= editorPanelX + editorPanelW && mouseY >= editorPanelY && mouseY <= editorPanelY + editorPanelH) {
            editorScroll = clamp(editorScroll - amount, 0, editorMaxScroll);
            rebuildWidgets();
            return true;
        }
        // Outside the editor and the details popup, the wheel scrolls the tree map or the assigned
        // list.
        if (!DETAILS_POPUP.equals(popupMode) && !editorOpen) {
            if (treeMapOpen) {
                // When the tree only overflows sideways, the vertical wheel scrolls it horizontally.
                int horizontal = (int) Math.round(scrollX * 48.0);
                int vertical = (int) Math.round(scrollY * 48.0);
                if (horizontal == 0 && scrollY != 0 && treeMaxScrollY == 0 && treeMaxScrollX > 0) {
                    horizontal = vertical;
                    vertical = 0;
                }
                // 48 px per notch on each axis, clamped to the maxima recorded by addTreeMap.
                treeScrollX = clamp(treeScrollX - horizontal, 0, treeMaxScrollX);
                treeScrollY = clamp(treeScrollY - vertical, 0, treeMaxScrollY);
                rebuildWidgets();
                return true;
            }
            assignedScroll = clamp(assignedScroll - (int) Math.signum(scrollY), 0, assignedMaxScroll);
            rebuildWidgets();
            return true;
        }
        // The remaining cases, the details popup and the editor away from its panel, scroll the
        // details by 24 px per notch.
        detailsScroll = clamp(detailsScroll - amount, 0, detailsMaxScroll);
        rebuildWidgets();
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // Clicks are checked in this order: scrollbars, delete-mode detail lines, creative right
        // clicks, and only then the widgets. A drawn hotspot therefore wins over any button
        // beneath it.
        double mouseX = event.x();
        double mouseY = event.y();
        if (event.button() == 0) {
            // A left click on a track jumps the offset to that point and starts a drag. The loop
            // runs over a copy, because the handlers call rebuildWidgets, which clears the live
            // list.
            for (ScrollHotspot hotspot : new ArrayList<>(scrollHotspots)) {
                if (hotspot.contains(mouseX, mouseY)) {
                    draggingScrollbar = hotspot.target;
                    updateScrollbarFromMouse(hotspot, mouseX, mouseY);
                    rebuildWidgets();
                    return true;
                }
            }
        }
        // In delete mode, a left click on a detail line runs its delete action and never reaches a
        // widget.
        if (event.button() == 0 && deleteDetailMode) {
            for (DetailHotspot hotspot : new ArrayList<>(detailHotspots)) {
                if (hotspot.contains(mouseX, mouseY)) {
                    hotspot.deleteAction.run();
                    return true;
                }
            }
        }
        // Right click runs the line's edit action, for creative players only.
        if (event.button() == 1 && isLocalCreative()) {
            // Right clicks on detail lines edit them, but only for creative players.
            for (DetailHotspot hotspot : new ArrayList<>(detailHotspots)) {
                if (hotspot.contains(mouseX, mouseY)) {
                    hotspot.action.run();
                    return true;
                }
            }
        }
        return super.mouseClicked(event, isDoubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double offsetX, double offsetY) {
        // Only a drag that started on a scrollbar is handled, and the offset follows the pointer
        // along the track.
        if (draggingScrollbar == null || draggingScrollbar.isBlank()) return false;
        for (ScrollHotspot hotspot : new ArrayList<>(scrollHotspots)) {
            if (draggingScrollbar.equals(hotspot.target)) {
                updateScrollbarFromMouse(hotspot, event.x(), event.y());
                rebuildWidgets();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any mouse button release ends a scrollbar drag.
        draggingScrollbar = "";
        return false;
    }

    /**
     * Maps the pointer's position along the track to an offset. On a 100 px vertical track with
     * max 3, a pointer 50 px down gives round(0.5 * 3) = 2.
     */
    private void updateScrollbarFromMouse(ScrollHotspot hotspot, double mouseX, double mouseY) {
        if (hotspot == null || hotspot.max <= 0) return;
        double ratio;
        if (hotspot.horizontal) ratio = (mouseX - hotspot.x) / Math.max(1, hotspot.w);
        else ratio = (mouseY - hotspot.y) / Math.max(1, hotspot.h);
        int value = clamp((int) Math.round(ratio * hotspot.max), 0, hotspot.max);
        switch (hotspot.target) {
            case "assigned" -> assignedScroll = value;
            case "popup" -> popupScroll = value;
            case "details" -> detailsScroll = value;
            // tree and tree_x both set the horizontal map offset. Unknown targets change nothing.
            case "tree", "tree_x" -> treeScrollX = value;
            case "tree_y" -> treeScrollY = value;
            case "editor" -> editorScroll = value;
        }
    }

    /**
     * Draws a track and thumb and registers its hotspot; skipped when there is nothing to scroll
     * or the track is 8 px or shorter. The thumb shrinks as max grows: a 100 px track with max 3
     * gives a 25 px thumb, placed 25 px down at value 1.
     */
    private void addVerticalScrollbar(String target, int x, int y, int w, int h, int value, int max) {
        if (max <= 0 || h <= 8) return;
        int safeValue = clamp(value, 0, max);
        int thumbH = Math.max(12, h / Math.max(2, max + 1));
        int thumbY = y + (int) Math.round((h - thumbH) * (safeValue / (double) max));
        scrollHotspots.add(new ScrollHotspot(target, x, y, w, h, max, false));
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            graphics.fill(x, y, x + w, y + h, 0x553F2A12);
            graphics.fill(x + 1, thumbY, x + w - 1, thumbY + thumbH, 0xCC7A5425);
        });
    }

    private void addHorizontalScrollbar(String target, int x, int y, int w, int h, int value, int max) {
        if (max <= 0 || w <= 8) return;
        int safeValue = clamp(value, 0, max);
        // The horizontal thumb shrinks for every 48 px of range. A 300 px track with max 81 gives
        // 300 / 2 = 150 px.
        int thumbW = Math.max(18, w / Math.max(2, max / 48 + 1));
        int thumbX = x + (int) Math.round((w - thumbW) * (safeValue / (double) max));
        scrollHotspots.add(new ScrollHotspot(target, x, y, w, h, max, true));
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            graphics.fill(x, y, x + w, y + h, 0x553F2A12);
            graphics.fill(thumbX, y + 1, thumbX + thumbW, y + h - 1, 0xCC7A5425);
        });
    }

    /**
     * Draws wrapped text at 14 px per line and returns the y below the last line.
     */
    private int addWrappedLabel(int x, int y, int width, String text, int maxLines) {
        List<String> lines = wrapLines(text, Math.max(12, width / 6), maxLines);
        int cy = y;
        for (String line : lines) {
            addLabel(x, cy, width, line);
            cy += 14;
        }
        return cy;
    }

    /**
     * Greedy word wrap into at most maxLines lines. With maxChars 12, "alpha beta gamma delta"
     * breaks at the space after beta, leaving "gamma delta" for the next line. Text past the last
     * allowed line is dropped.
     */
    private List<String> wrapLines(String text, int maxChars, int maxLines) {
        List<String> lines = new ArrayList<>();
        String remaining = text == null ? "" : text.trim();
        int safeLines = Math.max(1, maxLines);
        while (!remaining.isEmpty() && lines.size() < safeLines) {
            if (remaining.length() <= maxChars) {
                lines.add(remaining);
                break;
            }
            int cut = remaining.lastIndexOf(' ', maxChars);
            // No space in the back half of the budget, including no space at all, means a hard cut
            // at maxChars.
            if (cut < maxChars / 2) cut = maxChars;
            lines.add(remaining.substring(0, cut).trim());
            remaining = remaining.substring(Math.min(cut + 1, remaining.length())).trim();
        }
        // Always returns at least one line, which is empty for empty text.
        if (lines.isEmpty()) lines.add("");
        return lines;
    }

    /**
     * Distinct line names, in the order they first appear in data.quests, with blank names
     * replaced by Slime Quests.
     */
    private List<String> questLines() {
        Set<String> set = new LinkedHashSet<>();
        if (data == null || data.quests == null) return new ArrayList<>(set);
        for (Quest q : data.quests) {
            if (q != null) set.add(q.line == null || q.line.isBlank() ? "Slime Quests" : q.line);
        }
        return new ArrayList<>(set);
    }

    /**
     * Indexes of a line's quests ordered by x, then y, then id. The list, the tree and the pickers
     * all use this order.
     */
    private List<Integer> sortedLineQuestIndexes(String line) {
        List<Integer> result = lineQuestIndexes(line);
        result.sort(Comparator.comparingInt((Integer i) -> data.quests.get(i).x)
                .thenComparingInt(i -> data.quests.get(i).y)
                .thenComparing(i -> data.quests.get(i).id == null ? "" : data.quests.get(i).id));
        return result;
    }

    /**
     * Indexes into data.quests of the quests in the line. Null quests are skipped, and blank line
     * names count as Slime Quests.
     */
    private List<Integer> lineQuestIndexes(String line) {
        List<Integer> result = new ArrayList<>();
        if (data == null || data.quests == null) return result;
        String wanted = line == null || line.isBlank() ? "Slime Quests" : line;
        for (int i = 0; i < data.quests.size(); i++) {
            Quest q = data.quests.get(i);
            if (q == null) continue;
            String qLine = q.line == null || q.line.isBlank() ? "Slime Quests" : q.line;
            if (wanted.equals(qLine)) result.add(i);
        }
        return result;
    }

    /**
     * The line's quests that belong in the assigned list, in sorted order, capped at
     * MAX_ASSIGNED_PER_LINE.
     */
    private List<Integer> assignedQuestIndexes(String line) {
        List<Integer> result = new ArrayList<>();
        for (int index : sortedLineQuestIndexes(line)) {
            Quest q = data.quests.get(index);
            if (!shouldShowInAssignedList(q)) continue;
            result.add(index);
            if (result.size() >= MAX_ASSIGNED_PER_LINE) break;
        }
        return result;
    }

    /**
     * Roots are always unlocked. A quest with a parent unlocks when that parent is complete, or
     * when no quest has the parent's id.
     */
    private boolean isQuestUnlocked(Quest quest) {
        if (quest == null) return false;
        if (quest.parent == null || quest.parent.isBlank()) return true;
        Quest parent = findQuest(quest.parent);
        return parent == null || parent.isComplete();
    }

    /**
     * Linear search by id. A blank or null id never matches.
     */
    private Quest findQuest(String id) {
        if (id == null || id.isBlank() || data == null || data.quests == null) return null;
        for (Quest candidate : data.quests) {
            if (candidate != null && id.equals(candidate.id)) return candidate;
        }
        return null;
    }

    /**
     * Returns the parent's title, or the raw parent id when no quest has it.
     */
    private String parentTitle(Quest quest) {
        Quest parent = findQuest(quest == null ? "" : quest.parent);
        return parent == null ? (quest == null ? "" : quest.parent) : parent.title;
    }

    /**
     * Compares line names after mapping blank names to Slime Quests.
     */
    private boolean sameLine(Quest a, Quest b) {
        if (a == null || b == null) return false;
        String al = a.line == null || a.line.isBlank() ? "Slime Quests" : a.line;
        String bl = b.line == null || b.line.isBlank() ? "Slime Quests" : b.line;
        return al.equals(bl);
    }

    /**
     * Clamps selected into range as a side effect, so every caller sees a valid index. Returns
     * null only when there are no quests.
     */
    private Quest selectedQuest() {
        if (data == null || data.quests == null || data.quests.isEmpty()) return null;
        selected = Math.max(0, Math.min(selected, data.quests.size() - 1));
        return data.quests.get(selected);
    }

    private String selectedQuestTitle() {
        Quest q = selectedQuest();
        return q == null ? "None" : q.title;
    }

    private String selectedQuestId() {
        Quest q = selectedQuest();
        return q == null || q.id == null ? "" : q.id;
    }

    /**
     * Creative status of the local player; false when no player is loaded.
     */
    private boolean isLocalCreative() {
        return minecraft != null && minecraft.player != null && minecraft.player.isCreative();
    }

    /**
     * Sends the claim command and, if it was sent, records a 2 second wait. If sending fails, any
     * earlier pending claim is cleared.
     */
    private boolean startPendingClaim(String questId, String questTitle) {
        if (!sendClaimRewardCommand(questId, questTitle)) {
            clearPendingClaim();
            return false;
        }
        pendingClaimQuestId = questId == null ? "" : questId.trim();
        pendingClaimQuestTitle = questTitle == null ? "" : questTitle.trim();
        pendingClaimUntilMs = System.currentTimeMillis() + 2000L;
        nextPendingClaimRefreshMs = 0L;
        return true;
    }

    /**
     * Sends slimequests claim, followed by the quest id and title, through the player's
     * connection, both found by reflection. Returns false for a blank id, no player, or no
     * matching method.
     */
    private boolean sendClaimRewardCommand(String questId, String questTitle) {
        if (questId == null || questId.isBlank() || minecraft == null || minecraft.player == null) return false;
        try {
            // Whitespace in the id becomes underscores, so the id stays one word with the title
            // after it. Id my quest with title Collect Slime sends slimequests claim my_quest
            // Collect Slime.
            String safeId = questId.trim().replaceAll("\\s+", "_");
            String safeTitle = questTitle == null ? "" : questTitle.replace('\n', ' ').replace('\r', ' ').trim();
            String payload = safeTitle.isBlank() ? safeId : safeId + " " + safeTitle;
            Object player = minecraft.player;
            Object connection;
            // The connection is read as a public field first, and failing that through a
            // no-argument method.
            try {
                connection = player.getClass().getField("connection").get(player);
            } catch (ReflectiveOperationException fieldFailed) {
                connection = player.getClass().getMethod("connection").invoke(player);
            }
            if (connection == null) return false;
            for (Method method : connection.getClass().getMethods()) {
                if (!"sendCommand".equals(method.getName()) || method.getParameterCount() != 1) continue;
                method.invoke(connection, "slimequests claim " + payload);
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Polled from tick. It reloads the file every 200 ms until the pending quest shows as claimed
     * or the 2 second window ends, then adopts the reloaded data, clears the claim and rebuilds.
     */
    private void refreshPendingClaimState() {
        if (pendingClaimQuestId.isBlank() && pendingClaimQuestTitle.isBlank()) return;
        long now = System.currentTimeMillis();
        if (now < nextPendingClaimRefreshMs) return;
        nextPendingClaimRefreshMs = now + 200L;

        QuestBookData latest = QuestBookData.load(QUEST_PATH);
        Quest quest = findQuestForClaim(latest, pendingClaimQuestId, pendingClaimQuestTitle);
        // A quest found by id or title with rewardClaimed set counts as resolved.
        boolean resolved = quest != null && quest.rewardClaimed;
        boolean expired = now >= pendingClaimUntilMs;
        if (!resolved && !expired) return;

        // Either way, the screen ends up showing the file's current state, since the rebuild
        // reloads it again in init.
        if (latest != null) data = latest;
        clearPendingClaim();
        rebuildWidgets();
    }

    private void clearPendingClaim() {
        pendingClaimQuestId = "";
        pendingClaimQuestTitle = "";
        pendingClaimUntilMs = 0L;
        nextPendingClaimRefreshMs = 0L;
    }

    /**
     * True when a claim is pending and this quest matches its id or title.
     */
    private boolean isPendingClaim(Quest quest) {
        if (quest == null) return false;
        if (pendingClaimQuestId.isBlank() && pendingClaimQuestTitle.isBlank()) return false;
        return questMatchesClaimToken(quest, pendingClaimQuestId, pendingClaimQuestTitle);
    }

    /**
     * A reward exists when XP is positive, any non-blocked item reward has a count above 0, or any
     * reward text is non-blank.
     */
    private boolean hasQuestReward(Quest quest) {
        if (quest == null) return false;
        if (quest.xpReward > 0) return true;
        if (quest.itemRewards != null) {
            for (QuestReward reward : quest.itemRewards) {
                if (reward != null && !QuestBookData.isBlockedReward(reward.item) && reward.count > 0) return true;
            }
        }
        if (quest.rewards != null) {
            for (String rewardText : quest.rewards) {
                if (rewardText != null && !rewardText.isBlank()) return true;
            }
        }
        return false;
    }

    /**
     * True when the quest is complete, has a reward, and the reward is not yet claimed.
     */
    private boolean hasClaimableReward(Quest quest) {
        return quest != null && quest.isComplete() && hasQuestReward(quest) && !quest.rewardClaimed;
    }

    /**
     * Same as hasClaimableReward, but it excludes the quest with id welcome and a quest whose
     * claim is already in flight. Used for tree highlights and picker tags.
     */
    private boolean isQuestTreeClaimable(Quest quest) {
        return quest != null
                && quest.id != null
                && !"welcome".equals(quest.id)
                && hasClaimableReward(quest)
                && !isPendingClaim(quest);
    }

    /**
     * True when the quest is complete and either has no reward or has claimed it.
     */
    private boolean isQuestCompletedAndClaimed(Quest quest) {
        return quest != null && quest.isComplete() && (!hasQuestReward(quest) || quest.rewardClaimed);
    }

    /**
     * A quest is listed when it is unlocked and still open, or complete with an unclaimed reward.
     * The quest with id welcome is never listed.
     */
    private boolean shouldShowInAssignedList(Quest quest) {
        if (quest == null || quest.id == null || "welcome".equals(quest.id) || !isQuestUnlocked(quest)) return false;
        return !quest.isComplete() || hasClaimableReward(quest);
    }

    /**
     * True only when at least one available quest exists and every one of them is completed and
     * claimed. Survival players only count unlocked quests.
     */
    private boolean isQuestLineFullyClaimed(String lineName) {
        if (data == null || data.quests == null) return false;
        boolean creative = isLocalCreative();
        boolean anyAvailable = false;
        for (int index : sortedLineQuestIndexes(lineName)) {
            Quest quest = data.quests.get(index);
            if (quest == null) continue;
            if (!creative && !isQuestUnlocked(quest)) continue;
            anyAvailable = true;
            if (!isQuestCompletedAndClaimed(quest)) return false;
        }
        return anyAvailable;
    }

    /**
     * Looks for a quest by exact id or title first, then by normalized keys, so differences in
     * case or punctuation still match. Returns null when nothing matches.
     */
    private Quest findQuestForClaim(QuestBookData sourceData, String questId, String questTitle) {
        if (sourceData == null || sourceData.quests == null) return null;
        String safeId = questId == null ? "" : questId.trim();
        String safeTitle = questTitle == null ? "" : questTitle.trim();
        for (Quest candidate : sourceData.quests) {
            if (candidate == null) continue;
            if (!safeId.isBlank() && safeId.equals(candidate.id)) return candidate;
            if (!safeTitle.isBlank() && safeTitle.equals(candidate.title)) return candidate;
        }
        String normalizedId = normalizeQuestKey(safeId);
        String normalizedTitle = normalizeQuestKey(safeTitle);
        for (Quest candidate : sourceData.quests) {
            if (candidate == null) continue;
            if (!normalizedId.isBlank() && (normalizedId.equals(normalizeQuestKey(candidate.id)) || normalizedId.equals(normalizeQuestKey(candidate.title)))) return candidate;
            if (!normalizedTitle.isBlank() && normalizedTitle.equals(normalizeQuestKey(candidate.title))) return candidate;
        }
        return null;
    }

    /**
     * Applies the same matching rules as findQuestForClaim to a single quest.
     */
    private boolean questMatchesClaimToken(Quest quest, String questId, String questTitle) {
        if (quest == null) return false;
        String safeId = questId == null ? "" : questId.trim();
        String safeTitle = questTitle == null ? "" : questTitle.trim();
        if (!safeId.isBlank() && safeId.equals(quest.id)) return true;
        if (!safeTitle.isBlank() && safeTitle.equals(quest.title)) return true;
        String normalizedId = normalizeQuestKey(safeId);
        String normalizedTitle = normalizeQuestKey(safeTitle);
        return !normalizedId.isBlank() && (normalizedId.equals(normalizeQuestKey(quest.id)) || normalizedId.equals(normalizeQuestKey(quest.title)))
                || !normalizedTitle.isBlank() && normalizedTitle.equals(normalizeQuestKey(quest.title));
    }

    /**
     * Removes the entry at the same index from both the text objectives and the tracked
     * objectives, saving only when something was removed.
     */
    private void removeObjectiveAt(int index) {
        Quest q = selectedQuest();
        if (q == null) return;
        boolean changed = false;
        if (q.objectives != null && index >= 0 && index < q.objectives.size()) {
            q.objectives.remove(index);
            changed = true;
        }
        if (q.trackedObjectives != null && index >= 0 && index < q.trackedObjectives.size()) {
            q.trackedObjectives.remove(index);
            changed = true;
        }
        if (changed) {
            data.save(QUEST_PATH);
            rebuildWidgets();
        }
    }

    /**
     * Removes a tracked objective and the text objective at the same index, keeping the two lists
     * aligned.
     */
    private void removeTrackedObjectiveAt(int index) {
        Quest q = selectedQuest();
        if (q == null || q.trackedObjectives == null || index < 0 || index >= q.trackedObjectives.size()) return;
        q.trackedObjectives.remove(index);
        if (q.objectives != null && index < q.objectives.size()) q.objectives.remove(index);
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * Removes an item reward and one text entry for it: the exact count-x-item text if present,
     * otherwise the first text containing the item id. Removing 2 of minecraft:stick looks for 2x
     * minecraft:stick first.
     */
    private void removeRewardAt(int index) {
        Quest q = selectedQuest();
        if (q == null || q.itemRewards == null || index < 0 || index >= q.itemRewards.size()) return;
        QuestReward removed = q.itemRewards.remove(index);
        if (q.rewards != null && removed != null) {
            String exact = removed.count + "x " + removed.item;
            int rewardTextIndex = q.rewards.indexOf(exact);
            if (rewardTextIndex >= 0) q.rewards.remove(rewardTextIndex);
            else {
                for (int i = 0; i < q.rewards.size(); i++) {
                    String text = q.rewards.get(i);
                    if (text != null && text.contains(removed.item)) {
                        q.rewards.remove(i);
                        break;
                    }
                }
            }
        }
        data.save(QUEST_PATH);
        rebuildWidgets();
    }

    /**
     * Recomputes the start text from the parent: the root text for no parent, Requires plus the
     * parent's title, or a generic text when the parent is missing or untitled.
     */
    private void refreshStartCriteria(Quest quest) {
        if (quest == null) return;
        if (quest.parent == null || quest.parent.isBlank()) {
            quest.startCriteria = "Root / always visible";
            return;
        }
        Quest parent = findQuest(quest.parent);
        if (parent != null && parent.title != null && !parent.title.isBlank()) quest.startCriteria = "Requires: " + parent.title;
        else quest.startCriteria = "Requires parent quest";
    }

    /**
     * Lower-cases the value, collapses each run of non-alphanumeric characters to one underscore,
     * then trims underscores at both ends. Craft a Tool! becomes craft_a_tool.
     */
    private static String normalizeQuestKey(String value) {
        if (value == null) return "";
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
    }

    /**
     * Default target used when an objective's type changes.
     */
    private static String defaultTargetForType(String type) {
        return switch (type == null ? "inventory" : type) {
            case "kill" -> "minecraft:slime";
            case "craft" -> "oreslimes:slime_table";
            case "stat" -> "slimequests:play_seconds";
            case "structure" -> "minecraft:village_plains";
            default -> "minecraft:slime_ball";
        };
    }

    /**
     * Symbol icon for each type. Types without a case, structure included, get ◆.
     */
    private static String iconForType(String type) {
        return switch (type == null ? "inventory" : type) {
            case "kill" -> "⚔";
            case "craft" -> "⚒";
            case "stat" -> "★";
            default -> "◆";
        };
    }

    /**
     * Text icon for labels. Blank icons and registry-style ids containing a colon show ◆; other
     * strings show as they are.
     */
    private static String questIcon(Quest quest) {
        if (quest == null || quest.icon == null || quest.icon.isBlank()) return "◆";
        if (quest.icon.contains(":")) return "◆";
        return quest.icon;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Shortens text to max characters including a ... suffix, breaking at a word when it can.
     * Gather Slimy Ore with max 10 becomes Gather...
     */
    private static String trimLine(String text, int max) {
        if (text == null) return "";
        if (text.length() <= max) return text;
        int hard = Math.max(0, max - 3);
        int cut = text.lastIndexOf(' ', hard);
        if (cut < Math.max(3, hard / 2)) cut = hard;
        return text.substring(0, cut).trim() + "...";
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open in single player.
        return false;
    }
}
