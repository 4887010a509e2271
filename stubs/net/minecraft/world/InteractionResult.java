// Stand-in for Minecraft's InteractionResult: the outcome of using an item.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public class InteractionResult {
    public static final InteractionResult SUCCESS = new InteractionResult("SUCCESS", null);
    public static final InteractionResult PASS = new InteractionResult("PASS", null);

    private final String name;
    private final ItemStack heldItem;

    private InteractionResult(String name, ItemStack heldItem) {
        this.name = name;
        this.heldItem = heldItem;
    }

    /**
     * Minecraft offers this only on success results; here PASS accepts it too.
     */
    public InteractionResult heldItemTransformedTo(ItemStack stack) {
        return new InteractionResult(name, stack);
    }

    @Override
    public String toString() {
        return heldItem == null ? name : name + " holding " + heldItem;
    }
}
