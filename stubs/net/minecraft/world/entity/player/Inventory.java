// Stand-in for Minecraft's Inventory: 36 main slots, 4 armour slots and the offhand; slot 0 is the main hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int MAIN_SLOTS = 36;
    private final ItemStack[] slots = new ItemStack[41];

    public Inventory() {
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    /** Fills matching stacks, then empty main slots; what does not fit stays in the stack and false is returned. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < MAIN_SLOTS && !stack.isEmpty(); slot++) {
                ItemStack present = slots[slot];
                // Matches by item alone, where the game also needs equal components before
                // merging.
                if (pass == 0 && !present.isEmpty() && present.is(stack.getItem())) {
                    int moved = Math.min(stack.getCount(), present.getMaxStackSize() - present.getCount());
                    present.setCount(present.getCount() + Math.max(0, moved));
                    stack.setCount(stack.getCount() - Math.max(0, moved));
                } else if (pass == 1 && present.isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                    slots[slot] = new ItemStack(stack.getItem(), moved);
                    stack.setCount(stack.getCount() - moved);
                }
            }
        }
        return stack.isEmpty();
    }
}
