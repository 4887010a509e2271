// Stand-in for NeoForge's LevelEvent and its potential-spawns event.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.bus.api.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LevelEvent extends Event {
    private final Level level;

    protected LevelEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Unlike NeoForge's, not cancellable and lacking getPos and removeSpawnerData, so listeners
     * can only add entries.
     */
    public static class PotentialSpawns extends LevelEvent {
        private final MobCategory category;
        private final List<MobSpawnSettings.SpawnerData> list;

        public PotentialSpawns(Level level, MobCategory category, List<MobSpawnSettings.SpawnerData> list) {
            super(level);
            this.category = category;
            this.list = new ArrayList<>(list);
        }

        public MobCategory getMobCategory() {
            return category;
        }

        public List<MobSpawnSettings.SpawnerData> getSpawnerDataList() {
            return Collections.unmodifiableList(list);
        }

        public void addSpawnerData(MobSpawnSettings.SpawnerData data) {
            list.add(data);
        }
    }
}
