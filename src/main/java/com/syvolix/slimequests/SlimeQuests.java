/*
 * Mod entry point that wires everything up when it is constructed. It registers items on the mod
 * event bus, attaches a server-side config file and subscribes static handlers from the worldgen
 * compatibility manager and the quest tracker to the global game event bus. When the server asks
 * for commands, it adds a claim command that passes the quest text to the quest tracker, then adds
 * the gamemaster test suite.
 */
package com.syvolix.slimequests;

import com.syvolix.slimequests.config.SlimeQuestsServerConfig;
import com.syvolix.slimequests.quest.QuestTracker;
import com.syvolix.slimequests.registry.ModItems;
import com.syvolix.slimequests.world.WorldgenCompatManager;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@Mod(SlimeQuests.MOD_ID)
public final class SlimeQuests {
    public static final String MOD_ID = "slimequests";

    /**
     * The loader supplies modBus, which is this mod's own bus, so items are registered there,
     * while every gameplay listener below goes on the shared NeoForge game bus instead.
     */
    public SlimeQuests(IEventBus modBus, ModContainer modContainer) {
        ModItems.register(modBus);
        // Registered as a SERVER config under the given file name, so its values belong to the
        // running server rather than to a client.
        modContainer.registerConfig(ModConfig.Type.SERVER, SlimeQuestsServerConfig.SPEC, "slimequests-server.toml");

        NeoForge.EVENT_BUS.addListener(WorldgenCompatManager::onServerAboutToStart);
        NeoForge.EVENT_BUS.addListener(WorldgenCompatManager::onServerStopping);
        NeoForge.EVENT_BUS.addListener(WorldgenCompatManager::onChunkLoad);
        NeoForge.EVENT_BUS.addListener(WorldgenCompatManager::onLevelTick);
        NeoForge.EVENT_BUS.addListener(WorldgenCompatManager::onPotentialSpawns);
        NeoForge.EVENT_BUS.addListener(QuestTracker::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(QuestTracker::onPlayerLogout);
        NeoForge.EVENT_BUS.addListener(QuestTracker::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(QuestTracker::onBlockPlace);
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        // greedyString consumes the rest of the input, so "/slimequests claim First Slime Hunt"
        // reaches claimQuestReward as the single string "First Slime Hunt".
        event.getDispatcher().register(Commands.literal("slimequests")
                .then(Commands.literal("claim")
                        .then(Commands.argument("quest", StringArgumentType.greedyString())
                                .executes(ctx -> QuestTracker.claimQuestReward(ctx.getSource(), StringArgumentType.getString(ctx, "quest"))))));

        SlimeQuestsTestCommands.register(event.getDispatcher());
    }
}
