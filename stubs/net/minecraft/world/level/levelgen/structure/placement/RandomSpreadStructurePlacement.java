// Stand-in for Minecraft's RandomSpreadStructurePlacement: spacing and separation in chunks, and a salt.
package net.minecraft.world.level.levelgen.structure.placement;

public record RandomSpreadStructurePlacement(int spacing, int separation, int salt) implements StructurePlacement {
}
