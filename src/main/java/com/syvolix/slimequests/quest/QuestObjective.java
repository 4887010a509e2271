/*
 * Holds one objective: a type, a target id and a progress counter toward a required count.
 */
package com.syvolix.slimequests.quest;

public class QuestObjective {
    public String type = "manual";
    public String target = "";
    public int required = 1;
    public int progress = 0;

    public QuestObjective() {
    }

    public QuestObjective(String type, String target, int required) {
        this.type = type;
        this.target = target;
        this.required = Math.max(1, required);
    }

    public boolean isComplete() {
        // required is raised to at least 1 here as well as in the constructor, because the public
        // field can be set to 0 or below directly. A required value of 0 still needs a progress of
        // 1.
        return progress >= Math.max(1, required);
    }

    /**
     * Strips everything up to the last colon and turns underscores into spaces, so
     * minecraft:iron_ore shows as "iron ore". Structure targets also get the full id appended, and
     * a null or blank target falls back to the type.
     */
    public String displayTarget() {
        if (target == null || target.isBlank()) return type;
        if ("structure".equals(type)) {
            int slash = target.lastIndexOf(':');
            String name = slash >= 0 ? target.substring(slash + 1) : target;
            return name.replace('_', ' ') + " (" + target + ")";
        }
        int slash = target.lastIndexOf(':');
        String name = slash >= 0 ? target.substring(slash + 1) : target;
        return name.replace('_', ' ');
    }
}
