// Stand-in for Minecraft's Player: an inventory and a game mode.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;

    protected Player(EntityType<?> type, Level level, UUID uuid, Inventory inventory) {
        super(type, level, uuid);
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public abstract boolean isCreative();

    public ItemStack getItemInHand(InteractionHand hand) {
        // Minecraft takes the main hand from the selected hotbar slot; this stub always reads slot
        // 0.
        return inventory.getItem(hand == InteractionHand.MAIN_HAND ? 0 : 40);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
    }
}
