// Stand-in for Minecraft's Stat: a stat type's entry for one value.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
