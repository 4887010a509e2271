/*
 * Holds an item reward as an item id and a count; the constructor raises any count below 1 to 1.
 */
package com.syvolix.slimequests.quest;

public class QuestReward {
    public String item = "minecraft:stick";
    public int count = 1;

    public QuestReward() {
    }

    public QuestReward(String item, int count) {
        this.item = item;
        this.count = Math.max(1, count);
    }
}
