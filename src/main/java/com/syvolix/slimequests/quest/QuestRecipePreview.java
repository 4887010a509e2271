/*
 * Holds a recipe preview as a result, a note and a list of grid cell strings.
 */
package com.syvolix.slimequests.quest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestRecipePreview {
    public String result = "";
    public String note = "";
    public List<String> grid = new ArrayList<>();

    public QuestRecipePreview() {
    }

    public QuestRecipePreview(String result, String note, String... grid) {
        this.result = result == null ? "" : result;
        this.note = note == null ? "" : note;
        // This constructor pads with empty strings or truncates so the grid has exactly nine
        // cells, and it turns a null result or note into an empty string.
        this.grid = new ArrayList<>(Arrays.asList(grid));
        while (this.grid.size() < 9) this.grid.add("");
        while (this.grid.size() > 9) this.grid.remove(this.grid.size() - 1);
    }
}
