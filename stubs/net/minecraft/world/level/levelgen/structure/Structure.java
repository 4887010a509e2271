// Stand-in for Minecraft's Structure: the biomes it generates in.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.biome.Biome;

import java.util.List;

public class Structure {
    private final List<Biome> biomes;

    public Structure(List<Biome> biomes) {
        this.biomes = biomes;
    }

    public List<Biome> biomes() {
        return biomes;
    }
}
