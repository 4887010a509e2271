// Stand-in for Minecraft's Level: its side, its dimension and the registries it sees.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "dimension")),
            Identifier.fromNamespaceAndPath("minecraft", "overworld"));

    private final RegistryAccess registryAccess;
    private final ResourceKey<Level> dimension;

    protected Level(RegistryAccess registryAccess, ResourceKey<Level> dimension) {
        this.registryAccess = registryAccess;
        this.dimension = dimension;
    }

    public abstract boolean isClientSide();

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }
}
