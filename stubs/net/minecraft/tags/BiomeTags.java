// Stand-in for Minecraft's BiomeTags: the one biome tag that tells overworld biomes apart.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> IS_OVERWORLD = TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("minecraft", "is_overworld"));

    private BiomeTags() {
    }
}
