// Stand-in for Minecraft's BuiltInRegistries: the static registries, filled by the launcher and the mod.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Identifier.fromNamespaceAndPath("minecraft", "air"));
    public static final Registry<Block> BLOCK = new Registry<>(Identifier.fromNamespaceAndPath("minecraft", "air"));
    /**
     * No default here; Minecraft's entity type registry defaults to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(null);
    /** The static registries by key, as RegisterEvent and world registry access reach them. */
    public static final RegistryAccess ACCESS = new RegistryAccess()
            .with(Registries.ITEM, ITEM)
            .with(Registries.BLOCK, BLOCK)
            .with(Registries.ENTITY_TYPE, ENTITY_TYPE)
            .with(Registries.CREATIVE_MODE_TAB, CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }
}
