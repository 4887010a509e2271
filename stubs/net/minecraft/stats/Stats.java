// Stand-in for Minecraft's Stats: the custom stats that the quest tracker reads.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>();
    public static final Identifier WALK_ONE_CM = id("walk_one_cm");
    public static final Identifier SPRINT_ONE_CM = id("sprint_one_cm");
    public static final Identifier CROUCH_ONE_CM = id("crouch_one_cm");
    public static final Identifier SWIM_ONE_CM = id("swim_one_cm");
    public static final Identifier CLIMB_ONE_CM = id("climb_one_cm");
    public static final Identifier FALL_ONE_CM = id("fall_one_cm");
    public static final Identifier FLY_ONE_CM = id("fly_one_cm");
    public static final Identifier JUMP = id("jump");
    public static final Identifier DEATHS = id("deaths");
    public static final Identifier MOB_KILLS = id("mob_kills");
    public static final Identifier DAMAGE_DEALT = id("damage_dealt");
    public static final Identifier DAMAGE_TAKEN = id("damage_taken");

    private Stats() {
    }

    /**
     * Minecraft also registers each custom stat id in its custom stat registry; this stub only
     * builds the identifier.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }
}
