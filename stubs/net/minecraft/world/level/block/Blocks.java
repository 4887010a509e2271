// Stand-in for Minecraft's Blocks: the vanilla blocks that the generators and the mod place.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import java.util.Set;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block DEEPSLATE = register("deepslate");
    public static final Block BEDROCK = register("bedrock");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block WATER = register("water");
    public static final Block CALCITE = register("calcite");
    public static final Block SMOOTH_BASALT = register("smooth_basalt");

    private Blocks() {
    }

    /**
     * Blocks get no tags here, so any tag check fails; Minecraft tags them from data.
     */
    private static Block register(String path) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", path), new Block(Set.of()));
    }
}
