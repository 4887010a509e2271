/*
 * Registers the client-only quest key, bound to K by default, and on every client tick passes the
 * local player to QuestTracker and opens QuestScreen when that key was pressed while no other
 * screen is showing.
 */
package com.syvolix.slimequests.client;

import com.syvolix.slimequests.quest.QuestTracker;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "slimequests", value = Dist.CLIENT)
public final class SlimeQuestsClient {
    private SlimeQuestsClient() {
    }

    public static final KeyMapping OPEN_QUESTS = new KeyMapping(
            "key.slimequests.open",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            KeyMapping.Category.MISC
    );

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_QUESTS);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Runs on every tick before key handling, including ticks with no world loaded, when the
        // player field is null.
        QuestTracker.trackClientTick(minecraft.player);
        // Looping until consumeClick returns false drains every press buffered since the last
        // tick, so none carry over into a later tick.
        while (OPEN_QUESTS.consumeClick()) {
            if (minecraft.screen == null) {
                QuestScreen.open();
            }
        }
    }
}
