/*
 * Holds one quest's data: display text, map position, objective and reward lists, recipe previews
 * and three progress flags. isComplete works out completion from the tracked objectives and then
 * stores the result in completed.
 */
package com.syvolix.slimequests.quest;

import java.util.ArrayList;
import java.util.List;

public class Quest {
    public String id = "new_quest";
    public String title = "New Quest";
    public String description = "Describe the objective here.";
    public String line = "Slime Quests";
    public String icon = "◆";
    public String startCriteria = "Root / always visible";
    public String parent = "";
    public int x = 0;
    public int y = 0;
    public int xpReward = 0;
    public List<String> objectives = new ArrayList<>();
    public List<String> rewards = new ArrayList<>();
    public List<QuestObjective> trackedObjectives = new ArrayList<>();
    public List<QuestReward> itemRewards = new ArrayList<>();
    public List<QuestRecipePreview> recipePreviews = new ArrayList<>();
    public boolean completed = false;
    public boolean rewardClaimed = false;
    public boolean completionNotified = false;

    public Quest() {
    }

    public Quest(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    /**
     * Returns true once completed is set. Otherwise it returns true only if there is at least one
     * tracked objective and each one is non-null and complete. For example, objectives at 3 of 3
     * and 1 of 2 give false; once the second reaches 2 of 2, the method sets completed, and later
     * calls return true even if progress drops again.
     */
    public boolean isComplete() {
        if (completed) {
            return true;
        }
        if (trackedObjectives == null || trackedObjectives.isEmpty()) {
            return false;
        }
        for (QuestObjective objective : trackedObjectives) {
            if (objective == null || !objective.isComplete()) {
                return false;
            }
        }
        completed = true;
        return true;
    }
}
