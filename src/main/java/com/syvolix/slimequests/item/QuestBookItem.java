/*
 * Defines a held item that, when used, opens the quest screen on the client and swings the
 * player's arm. It reports success on both sides and leaves the stack unchanged.
 */
package com.syvolix.slimequests.item;

import java.lang.reflect.Method;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class QuestBookItem extends Item {
    public QuestBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the client side opens the screen, but both sides run the swing and return the same
        // result.
        if (level.isClientSide()) {
            openClientQuestScreen();
        }
        player.swing(hand, true);
        return InteractionResult.SUCCESS.heldItemTransformedTo(stack);
    }

    private void openClientQuestScreen() {
        try {
            // The screen class is looked up by name at runtime, so this item never refers to
            // client code directly; a missing class or method is swallowed by the catch below.
            Class<?> clazz = Class.forName("com.syvolix.slimequests.client.QuestScreen");
            Method open = clazz.getMethod("open");
            open.invoke(null);
        } catch (ReflectiveOperationException ignored) {
            // Dedicated server, or client-only class is not available outside the client.
        }
    }
}
