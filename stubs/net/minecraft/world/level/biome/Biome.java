// Stand-in for Minecraft's Biome: only its tags.
package net.minecraft.world.level.biome;

import net.minecraft.tags.TagKey;

import java.util.Set;

public class Biome {
    private final Set<TagKey<Biome>> tags;

    public Biome(Set<TagKey<Biome>> tags) {
        this.tags = tags;
    }

    public boolean is(TagKey<Biome> tag) {
        return tags.contains(tag);
    }
}
