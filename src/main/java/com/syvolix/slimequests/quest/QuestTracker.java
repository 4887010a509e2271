/*
 * Tracks quest objective progress and keeps it in one JSON quest file. Tick, logout, block-place
 * and death handlers, plus a reward-claim command, each load QuestBookData from QUEST_PATH, update
 * objective progress and completion flags, send a one-time popup and sound through
 * completionNotified, and save only when something changed. Per-player transient state lives in
 * three static maps keyed by UUID, which logout clears. Many game calls (messages, sounds, stats,
 * killer lookup) go through reflection and quietly fall back to defaults when a method or field
 * can't be found. Objectives only advance on quests that are completed or assigned, meaning their
 * parent is complete and they are among the first five open quests of their line.
 */
package com.syvolix.slimequests.quest;

import com.syvolix.slimequests.registry.ModItems;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class QuestTracker {
    /**
     * This is a relative path, so it resolves against the process working directory. Every handler
     * loads and saves this one file, and neither the path nor the QuestBookData calls here are
     * keyed by player.
     */
    private static final Path QUEST_PATH = Path.of("config", "slimequests", "quests.json");
    /**
     * Counts ticks per player UUID so that passive checks run once every 20 ticks. The server tick
     * handler and trackClientTick share this map.
     */
    private static final Map<UUID, Integer> TICK_COUNTERS = new HashMap<>();
    /**
     * Holds the last chunk each player was seen in, packed into a long by ChunkPos.pack. Structure
     * checks only do work when the player has moved into a different chunk.
     */
    private static final Map<UUID, Long> LAST_PLAYER_CHUNKS = new HashMap<>();
    /**
     * Players already shown the welcome hint this session. add returns true only the first time,
     * and logout removes the entry, so the hint shows again after the next login.
     */
    private static final Set<UUID> WELCOME_SENT = new HashSet<>();

    private QuestTracker() {
    }

    /**
     * Server-side tick handler. Structure objectives are checked on every tick, passive objectives
     * once per 20 ticks, and players without the book get the welcome hint instead.
     */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Client-side levels are skipped here; trackClientTick handles that side using the same
        // counter map.
        if (player.level().isClientSide()) {
            return;
        }

        // This runs before the throttle below. updateStructureObjectiveProgress saves its own
        // changes, and the returned flag only forces a save of the data loaded further down.
        boolean structureChanged = updateStructureObjectiveProgress(player);

        UUID id = player.getUUID();
        // Example: a counter at 19 becomes 20, passes the check, resets to 0 and the passive
        // update runs. Values 1 to 19 are stored and the method returns early.
        int ticks = TICK_COUNTERS.getOrDefault(id, 0) + 1;
        if (ticks < 20) {
            TICK_COUNTERS.put(id, ticks);
            return;
        }
        TICK_COUNTERS.put(id, 0);

        if (!hasQuestBook(player)) {
            // The set entry is added before the instanceof test, so the hint goes out at most once
            // per UUID until logout. It is sent first to chat and then, shorter, to the action
            // bar.
            if (WELCOME_SENT.add(id) && player instanceof ServerPlayer serverPlayer) {
                invokeMessageMethod(serverPlayer, Component.literal("[Slime Quests] Welcome! Kill any slime to get the Quest Book."), false);
                invokeMessageMethod(serverPlayer, Component.literal("Kill any slime to get the Quest Book."), true);
            }
            return;
        }

        // Loaded fresh after the structure update, so it already includes any progress that update
        // saved.
        QuestBookData data = QuestBookData.load(QUEST_PATH);
        boolean changed = updatePassiveProgress(player, data);
        if (changed || structureChanged) {
            data.save(QUEST_PATH);
        }
    }

    /**
     * Drops all transient state for the player, so a returning player starts with a fresh tick
     * count, chunk history and welcome hint.
     */
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() == null) {
            return;
        }
        UUID id = event.getEntity().getUUID();
        TICK_COUNTERS.remove(id);
        LAST_PLAYER_CHUNKS.remove(id);
        WELCOME_SENT.remove(id);
    }

    /**
     * Client-side counterpart of the throttled passive update. It shares TICK_COUNTERS and the
     * quest file, skips structure checks, and never notifies, because updatePassiveProgress only
     * sends popups on the server.
     */
    public static void trackClientTick(Player player) {
        // Returns on null and on any server-side player, so each tick path handles only its own
        // side.
        if (player == null || !player.level().isClientSide()) {
            return;
        }
        UUID id = player.getUUID();
        int ticks = TICK_COUNTERS.getOrDefault(id, 0) + 1;
        if (ticks < 20) {
            TICK_COUNTERS.put(id, ticks);
            return;
        }
        TICK_COUNTERS.put(id, 0);
        if (!hasQuestBook(player)) {
            return;
        }
        QuestBookData data = QuestBookData.load(QUEST_PATH);
        boolean changed = updatePassiveProgress(player, data);
        if (changed) {
            data.save(QUEST_PATH);
        }
    }

    /**
     * Walks every quest that is completed or currently assigned and advances objectives that are
     * read from live player state. It then sets completion flags and sends the one-time popup, and
     * returns whether anything in data changed so callers know to save.
     */
    private static boolean updatePassiveProgress(Player player, QuestBookData data) {
        boolean changed = false;
        for (Quest quest : data.quests) {
            // && binds tighter than ||, so a quest is skipped when it is neither completed nor
            // assigned, or when it has no objectives at all.
            if (!quest.completed && !isAssignedQuest(data, quest) || quest.trackedObjectives == null) {
                continue;
            }
            for (QuestObjective objective : quest.trackedObjectives) {
                if (objective == null || objective.isComplete()) {
                    continue;
                }
                // The first_slime_kill kill objective is met by owning the book. When this forces
                // it, none of the type handling below applies to that objective.
                if (syncQuestBookGateProgress(player, quest, objective)) {
                    changed = true;
                    continue;
                }
                // A null type counts as manual, which no branch below handles, so such objectives
                // are left unchanged here.
                String type = objective.type == null ? "manual" : objective.type;
                // Craft objectives are measured like inventory ones, by the current item count,
                // and progress only ever rises, so dropping items later doesn't lower it. Example:
                // with required 16 and 20 held, progress becomes 16.
                if (type.equals("inventory") || type.equals("craft")) {
                    int count = countItem(player, objective.target);
                    if (count > objective.progress) {
                        objective.progress = Math.min(objective.required, count);
                        changed = true;
                    }
                } else if (type.equals("stat")) {
                    // Adds one per pass, which is once every 20 player ticks, capped at required.
                    if ("slimequests:play_seconds".equals(objective.target)) {
                        objective.progress = Math.min(objective.required, objective.progress + 1);
                        changed = true;
                    } else if (!"slimequests:blocks_placed".equals(objective.target)) {
                        int value = currentStatValue(player, objective.target);
                        if (value > objective.progress) {
                            objective.progress = Math.min(objective.required, value);
                            changed = true;
                        }
                    }
                }
            }
            // isComplete is read after all objectives were updated, so progress made in this pass
            // can complete the quest in the same pass.
            if (!quest.completed && quest.isComplete()) {
                quest.completed = true;
                changed = true;
            }
            // completionNotified makes the popup and sound one-shot. On the client side, or for a
            // player that isn't a ServerPlayer, the flag stays false, so the server path can still
            // notify later.
            if (!player.level().isClientSide() && quest.completed && !quest.completionNotified) {
                if (player instanceof ServerPlayer serverPlayer) {
                    sendQuestCompletePopup(serverPlayer, quest);
                    playQuestCompleteSound(serverPlayer);
                    quest.completionNotified = true;
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Marks structure objectives complete when the player stands in a chunk holding a start of the
     * target structure. It only does the work when the player has changed chunk since the last
     * call, and it saves its own changes.
     */
    private static boolean updateStructureObjectiveProgress(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        if (!hasQuestBook(player)) {
            return false;
        }

        ChunkPos chunkPos = player.chunkPosition();
        long currentChunk = ChunkPos.pack(chunkPos.x(), chunkPos.z());
        // put records the new chunk and returns the old one. The first call for a player returns
        // null, so the check also runs once on arrival.
        Long previousChunk = LAST_PLAYER_CHUNKS.put(player.getUUID(), currentChunk);
        // previousChunk is unboxed for this comparison, so it compares numbers, not Long object
        // references.
        if (previousChunk != null && previousChunk == currentChunk) {
            return false;
        }

        QuestBookData data = QuestBookData.load(QUEST_PATH);
        boolean changed = false;

        for (Quest quest : data.quests) {
            if (!quest.completed && !isAssignedQuest(data, quest) || quest.trackedObjectives == null) {
                continue;
            }

            for (QuestObjective objective : quest.trackedObjectives) {
                if (objective == null || objective.isComplete()) {
                    continue;
                }
                if (!"structure".equals(objective.type)) {
                    continue;
                }
                if (!isPlayerInsideTrackedStructureChunk(serverPlayer, objective.target)) {
                    continue;
                }

                // Structure objectives are all-or-nothing: reaching the chunk sets progress
                // straight to required.
                objective.progress = objective.required;
                changed = true;
            }

            if (!quest.completed && quest.isComplete()) {
                quest.completed = true;
                changed = true;
            }

            if (quest.completed && !quest.completionNotified) {
                sendQuestCompletePopup(serverPlayer, quest);
                playQuestCompleteSound(serverPlayer);
                quest.completionNotified = true;
                changed = true;
            }
        }

        if (changed) {
            data.save(QUEST_PATH);
        }
        return changed;
    }

    /**
     * True only when the structure registry knows the id and the player's current chunk holds a
     * valid start of exactly that structure. Any exception along the way, such as bad id text,
     * yields false.
     */
    private static boolean isPlayerInsideTrackedStructureChunk(ServerPlayer player, String structureId) {
        if (player == null || structureId == null || structureId.isBlank()) {
            return false;
        }

        try {
            ServerLevel level = player.level() instanceof ServerLevel serverLevel ? serverLevel : null;
            if (level == null) {
                return false;
            }

            Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
            // parseId adds the minecraft namespace to an id without a colon, so a bare path like
            // "village_plains" looks up minecraft:village_plains.
            Structure target = registry.getValue(parseId(structureId));
            if (target == null) {
                return false;
            }

            StructureManager structureManager = level.structureManager();
            ChunkPos chunkPos = player.chunkPosition();

            // Complete when the player's current chunk has a valid start of the target structure.
            for (StructureStart start : structureManager.startsForStructure(chunkPos, structure -> structure == target)) {
                // Starts that are null or not valid are skipped, and the first valid one ends the
                // search.
                if (start != null && start.isValid()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Each block placed by a server player holding the book adds one to every open blocks_placed
     * stat objective. Completion popups go out only when that increment changed something.
     */
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!hasQuestBook(player)) {
            return;
        }

        QuestBookData data = QuestBookData.load(QUEST_PATH);
        boolean changed = incrementStatProgress(data, "slimequests:blocks_placed", 1);
        if (changed) {
            // incrementStatProgress only sets completion flags, so notification for all quests
            // runs here before the save.
            changed |= notifyCompletedQuests(player, data);
            data.save(QUEST_PATH);
        }
    }

    /**
     * Handles both the quest-book handout and kill objectives, for any death that can be credited
     * to a server player.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Null means no server player could be found, for example on deaths caused by mobs or the
        // environment, and the handler ends.
        ServerPlayer player = findPlayerKiller(event, dead);
        if (player == null) {
            return;
        }

        // String.valueOf gives the "namespace:path" form that objective targets use, such as
        // "minecraft:slime".
        String killedId = String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(dead.getType()));
        // Loaded before the book check because completeQuestById below edits this same data.
        QuestBookData data = QuestBookData.load(QUEST_PATH);
        boolean changed = false;

        // Only a slime kill by a player without the book hands one out; later slime kills while
        // the player still carries it skip this block.
        if (isSlimeEntityId(killedId) && !hasQuestBook(player)) {
            ItemStack book = new ItemStack(ModItems.QUEST_BOOK.get(), 1);
            // When addItem reports that the book wasn't added, it is dropped at the player
            // instead.
            if (!player.addItem(book)) {
                player.drop(book, false);
            }
            invokeMessageMethod(player, Component.literal("[Slime Quests] Quest Book acquired! Open it to collect rewards and follow the quest tree."), false);
            // Completes the gate quest outright with notification, and ORs the result in so a save
            // still happens.
            changed |= completeQuestById(data, "first_slime_kill", player, true);
        }

        for (Quest quest : data.quests) {
            if (!quest.completed && !isAssignedQuest(data, quest) || quest.trackedObjectives == null) {
                continue;
            }
            for (QuestObjective objective : quest.trackedObjectives) {
                if (objective == null || objective.isComplete()) {
                    continue;
                }
                // Each death counts one toward a kill objective. A target of minecraft:slime also
                // accepts the other ids isSlimeEntityId recognizes.
                if ("kill".equals(objective.type) && killedEntityMatchesObjective(killedId, objective.target)) {
                    objective.progress = Math.min(objective.required, objective.progress + 1);
                    changed = true;
                }
            }
            if (!quest.completed && quest.isComplete()) {
                quest.completed = true;
                changed = true;
            }
            if (quest.completed && !quest.completionNotified) {
                sendQuestCompletePopup(player, quest);
                playQuestCompleteSound(player);
                quest.completionNotified = true;
                changed = true;
            }
        }

        if (changed) {
            data.save(QUEST_PATH);
        }
    }

    /**
     * Keeps the first_slime_kill kill objective in step with owning the book: holding the book
     * raises its progress to required. Returns true only when progress actually rose, so callers
     * save only on a real change.
     */
    private static boolean syncQuestBookGateProgress(Player player, Quest quest, QuestObjective objective) {
        if (player == null || quest == null || objective == null) {
            return false;
        }
        if (!"first_slime_kill".equals(quest.id) || !"kill".equals(objective.type) || !hasQuestBook(player)) {
            return false;
        }

        int before = objective.progress;
        objective.progress = Math.max(objective.progress, objective.required);
        return objective.progress != before;
    }

    /**
     * Raises every objective of the first quest with this id to at least required and marks the
     * quest completed, optionally sending the one-time popup. Returns whether anything changed,
     * and false when no quest has that id.
     */
    private static boolean completeQuestById(QuestBookData data, String questId, ServerPlayer player, boolean notify) {
        if (data == null || data.quests == null || questId == null || questId.isBlank()) {
            return false;
        }
        for (Quest quest : data.quests) {
            if (quest == null || !questId.equals(quest.id)) {
                continue;
            }
            boolean changed = false;
            if (quest.trackedObjectives != null) {
                for (QuestObjective objective : quest.trackedObjectives) {
                    if (objective == null) {
                        continue;
                    }
                    int before = objective.progress;
                    objective.progress = Math.max(objective.progress, objective.required);
                    if (objective.progress != before) {
                        changed = true;
                    }
                }
            }
            if (!quest.completed) {
                quest.completed = true;
                changed = true;
            }
            if (notify && !quest.completionNotified && player != null) {
                sendQuestCompletePopup(player, quest);
                playQuestCompleteSound(player);
                quest.completionNotified = true;
                changed = true;
            }
            // Only the first quest with a matching id is touched; later duplicates stay as they
            // are.
            return changed;
        }
        return false;
    }

    /**
     * Finds the player credited with a kill by trying, in order, the damage source's entity, a
     * reflective scan of the damage source, and a reflective scan of the dead entity's attacker
     * getters. The first ServerPlayer found wins.
     */
    private static ServerPlayer findPlayerKiller(LivingDeathEvent event, LivingEntity dead) {
        if (event != null && event.getSource() != null) {
            Entity sourceEntity = event.getSource().getEntity();
            if (sourceEntity instanceof ServerPlayer player) {
                return player;
            }

            ServerPlayer reflected = playerFromDamageSourceReflection(event.getSource());
            if (reflected != null) {
                return reflected;
            }
        }

        if (dead != null) {
            ServerPlayer reflected = playerFromLivingEntityReflection(dead);
            if (reflected != null) {
                return reflected;
            }
        }
        return null;
    }

    /**
     * Calls each listed public getter that exists on the source's runtime class, and returns the
     * first result that is a ServerPlayer. Getters that are missing or throw are skipped.
     */
    private static ServerPlayer playerFromDamageSourceReflection(Object source) {
        if (source == null) {
            return null;
        }
        String[] names = new String[]{"getEntity", "getDirectEntity", "getCausingEntity"};
        for (String name : names) {
            try {
                Method method = source.getClass().getMethod(name);
                if (method.getParameterCount() != 0) {
                    continue;
                }
                Object value = method.invoke(source);
                if (value instanceof ServerPlayer player) {
                    return player;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    /**
     * Same scan as the damage-source version, but over getters on the dead entity. A player
     * returned by any of them counts as the killer, in the listed order.
     */
    private static ServerPlayer playerFromLivingEntityReflection(LivingEntity dead) {
        if (dead == null) {
            return null;
        }
        String[] names = new String[]{"getKillCredit", "getLastHurtByPlayer", "getLastHurtByMob", "getLastAttacker"};
        for (String name : names) {
            try {
                Method method = dead.getClass().getMethod(name);
                if (method.getParameterCount() != 0) {
                    continue;
                }
                Object value = method.invoke(dead);
                if (value instanceof ServerPlayer player) {
                    return player;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    /**
     * Adds amount to every open stat objective whose target matches, then sets completion flags.
     * It sends no popups, so callers notify separately. Example: progress 9, required 10 and
     * amount 5 give 10.
     */
    private static boolean incrementStatProgress(QuestBookData data, String target, int amount) {
        boolean changed = false;
        if (data == null || data.quests == null || target == null || target.isBlank()) {
            return false;
        }
        for (Quest quest : data.quests) {
            if (!quest.completed && !isAssignedQuest(data, quest) || quest.trackedObjectives == null) {
                continue;
            }
            for (QuestObjective objective : quest.trackedObjectives) {
                if (objective == null || objective.isComplete()) {
                    continue;
                }
                if ("stat".equals(objective.type) && target.equals(objective.target)) {
                    // Because of Math.max(1, amount), an amount of zero or below still adds one.
                    objective.progress = Math.min(objective.required, objective.progress + Math.max(1, amount));
                    changed = true;
                }
            }
            if (!quest.completed && quest.isComplete()) {
                quest.completed = true;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Maps a stat target to the player's current vanilla custom stat value. Distance stats are in
     * centimetres and divided by 100, damage stats are divided by 10, and unknown targets or
     * failures give 0.
     */
    private static int currentStatValue(Player player, String target) {
        if (player == null || target == null || target.isBlank()) {
            return 0;
        }
        try {
            return switch (target) {
                // Sums seven movement stats in centimetres, then uses integer division: 15,050
                // walked plus 4,990 sprinted is 20,040 cm, reported as 200 blocks.
                case "slimequests:blocks_traveled" -> (
                        getCustomStat(player, "WALK_ONE_CM") +
                        getCustomStat(player, "SPRINT_ONE_CM") +
                        getCustomStat(player, "CROUCH_ONE_CM") +
                        getCustomStat(player, "SWIM_ONE_CM") +
                        getCustomStat(player, "CLIMB_ONE_CM") +
                        getCustomStat(player, "FALL_ONE_CM") +
                        getCustomStat(player, "FLY_ONE_CM")
                ) / 100;
                case "minecraft:walk_one_cm" -> getCustomStat(player, "WALK_ONE_CM") / 100;
                case "minecraft:sprint_one_cm" -> getCustomStat(player, "SPRINT_ONE_CM") / 100;
                case "minecraft:crouch_one_cm" -> getCustomStat(player, "CROUCH_ONE_CM") / 100;
                case "minecraft:swim_one_cm" -> getCustomStat(player, "SWIM_ONE_CM") / 100;
                case "minecraft:climb_one_cm" -> getCustomStat(player, "CLIMB_ONE_CM") / 100;
                case "minecraft:fall_one_cm" -> getCustomStat(player, "FALL_ONE_CM") / 100;
                case "minecraft:fly_one_cm" -> getCustomStat(player, "FLY_ONE_CM") / 100;
                case "minecraft:jump" -> getCustomStat(player, "JUMP");
                case "minecraft:deaths" -> getCustomStat(player, "DEATHS");
                case "minecraft:mob_kills" -> getCustomStat(player, "MOB_KILLS");
                // Integer division by 10, then clamped so a negative reading gives 0; for example,
                // 257 becomes 25.
                case "minecraft:damage_dealt" -> Math.max(0, getCustomStat(player, "DAMAGE_DEALT") / 10);
                case "minecraft:damage_taken" -> Math.max(0, getCustomStat(player, "DAMAGE_TAKEN") / 10);
                default -> 0;
            };
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Reads one custom statistic through reflection. It gets the player's stats counter, reads
     * Stats.CUSTOM and the named key field, turns the key into a stat with the first public
     * one-argument get, and reads the stat's value with a one-argument getValue. Any missing piece
     * or exception gives 0.
     */
    private static int getCustomStat(Player player, String statField) {
        try {
            Object statsCounter = player.getClass().getMethod("getStats").invoke(player);
            Class<?> statsClass = Class.forName("net.minecraft.stats.Stats");
            Object customStats = statsClass.getField("CUSTOM").get(null);
            Object statKey = statsClass.getField(statField).get(null);
            Object stat = null;
            // The first get overload found is used and the loop stops there. If that overload
            // rejects the key, the exception is caught below and the result is 0.
            for (Method method : customStats.getClass().getMethods()) {
                if ("get".equals(method.getName()) && method.getParameterCount() == 1) {
                    stat = method.invoke(customStats, statKey);
                    break;
                }
            }
            if (stat == null) {
                return 0;
            }
            // Tries each public one-argument getValue until one returns a Number, which is
            // narrowed with intValue.
            for (Method method : statsCounter.getClass().getMethods()) {
                if ("getValue".equals(method.getName()) && method.getParameterCount() == 1) {
                    Object value = method.invoke(statsCounter, stat);
                    if (value instanceof Number number) {
                        return number.intValue();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    private static boolean isWelcomeQuest(Quest quest) {
        return quest != null && "welcome".equals(quest.id);
    }

    private static void completeQuestObjectives(Quest quest) {
        if (quest == null || quest.trackedObjectives == null) {
            return;
        }
        for (QuestObjective objective : quest.trackedObjectives) {
            if (objective != null) {
                objective.progress = Math.max(objective.progress, objective.required);
            }
        }
    }

    /**
     * A kill matches on an exact id or, when the target is minecraft:slime, on any id
     * isSlimeEntityId accepts. Null or blank inputs never match.
     */
    private static boolean killedEntityMatchesObjective(String killedId, String target) {
        if (killedId == null || target == null || target.isBlank()) {
            return false;
        }
        if (killedId.equals(target)) {
            return true;
        }
        if ("minecraft:slime".equals(target)) {
            return isSlimeEntityId(killedId);
        }
        return false;
    }

    /**
     * True when the quest has no parent, when the quest list is absent, or when no quest carries
     * the parent id. Otherwise it returns the parent's isComplete result, not its completed flag.
     */
    private static boolean isParentComplete(QuestBookData data, Quest quest) {
        if (quest == null || quest.parent == null || quest.parent.isBlank()) {
            return true;
        }
        if (data == null || data.quests == null) {
            return true;
        }
        for (Quest candidate : data.quests) {
            if (quest.parent.equals(candidate.id)) {
                return candidate.isComplete();
            }
        }
        return true;
    }

    /**
     * A quest is assigned when its parent is complete and it is among the first five open,
     * unlocked quests of its line, in list order. Example: in a line with seven such quests, the
     * first five are assigned, and the sixth becomes assigned once one of those five completes.
     */
    private static boolean isAssignedQuest(QuestBookData data, Quest quest) {
        if (data == null || data.quests == null || quest == null) {
            return false;
        }
        if (!isParentComplete(data, quest)) {
            return false;
        }
        // Null or blank lines all fall into the "Slime Quests" line.
        String line = normalizedLine(quest.line);
        int assigned = 0;
        for (Quest candidate : data.quests) {
            if (candidate == null || !normalizedLine(candidate.line).equals(line)) {
                continue;
            }
            // Completed or locked quests don't use up one of the five slots. Since the quest
            // itself is skipped here when complete, a quest whose objectives are all done is never
            // reported as assigned.
            if (candidate.completed || candidate.isComplete() || !isParentComplete(data, candidate)) {
                continue;
            }
            assigned++;
            if (sameQuest(candidate, quest)) {
                // assigned already includes this quest, so positions one through five pass.
                return assigned <= 5;
            }
        }
        return false;
    }

    /**
     * Checks identity first, then equal non-null ids, so two distinct quests with null ids never
     * match.
     */
    private static boolean sameQuest(Quest a, Quest b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.id == null || b.id == null) {
            return false;
        }
        return a.id.equals(b.id);
    }

    private static String normalizedLine(String line) {
        return line == null || line.isBlank() ? "Slime Quests" : line;
    }

    /**
     * Sums the stack sizes of the item across every slot of the player's inventory container. An
     * unknown id resolves to air and gives 0.
     */
    private static int countItem(Player player, String itemId) {
        Item item = itemFromId(itemId);
        if (item == Items.AIR) {
            return 0;
        }
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty() && stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Returns true as soon as any inventory slot holds the quest book item.
     */
    private static boolean hasQuestBook(Player player) {
        Item questBook = ModItems.QUEST_BOOK.get();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty() && stack.is(questBook)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts minecraft:slime, or any id with the namespace prefix tested below whose path also
     * ends in "slime".
     */
    private static boolean isSlimeEntityId(String entityId) {
        return entityId != null && (entityId.equals("minecraft:slime") || (entityId.startsWith("oreslimes:") && entityId.endsWith("slime")));
    }

    /**
     * Sends a short action-bar line and a longer chat line, with defaults for a null or blank
     * title or icon.
     */
    private static void sendQuestCompletePopup(ServerPlayer player, Quest quest) {
        if (player == null || quest == null) {
            return;
        }
        String title = quest.title == null || quest.title.isBlank() ? "Quest Complete" : quest.title;
        String icon = quest.icon == null || quest.icon.isBlank() ? "◆" : quest.icon;
        Component actionMessage = Component.literal(icon + " Quest Complete: " + title);
        Component chatMessage = Component.literal("[Slime Quests] Completed: " + title + " - open the quest details to collect your reward.");
        invokeMessageMethod(player, actionMessage, true);
        invokeMessageMethod(player, chatMessage, false);
    }

    /**
     * Tries three public method shapes in order and stops at the first one that resolves and runs.
     * The one-argument sendSystemMessage ignores actionBar, so action-bar text then arrives as an
     * ordinary message. All failures are swallowed, so nothing is shown if none of the methods
     * exists.
     */
    private static void invokeMessageMethod(ServerPlayer player, Component message, boolean actionBar) {
        try {
            Method method = player.getClass().getMethod("displayClientMessage", Component.class, boolean.class);
            method.invoke(player, message, actionBar);
            return;
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            Method method = player.getClass().getMethod("sendSystemMessage", Component.class);
            method.invoke(player, message);
            return;
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            Method method = player.getClass().getMethod("sendSystemMessage", Component.class, boolean.class);
            method.invoke(player, message, actionBar);
        } catch (ReflectiveOperationException ignored) {
        }
    }


    /**
     * Sets completed on every quest whose objectives are all complete, whether or not it is
     * assigned. It then sends the one-time popup and sound for each completed quest not yet
     * notified.
     */
    private static boolean notifyCompletedQuests(ServerPlayer player, QuestBookData data) {
        boolean changed = false;
        if (player == null || data == null || data.quests == null) {
            return false;
        }
        for (Quest quest : data.quests) {
            if (quest == null) {
                continue;
            }
            if (!quest.completed && quest.isComplete()) {
                quest.completed = true;
                changed = true;
            }
            if (quest.completed && !quest.completionNotified) {
                sendQuestCompletePopup(player, quest);
                playQuestCompleteSound(player);
                quest.completionNotified = true;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Command handler that pays out a quest's rewards once. It returns 1 when rewards were
     * granted, and 0 on failure or when the reward was already claimed. getPlayerOrException
     * throws when the command source isn't a player.
     */
    public static int claimQuestReward(CommandSourceStack source, String questToken) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        QuestBookData data = QuestBookData.load(QUEST_PATH);
        if (data == null || data.quests == null) {
            source.sendFailure(Component.literal("[Slime Quests] Quest data could not be loaded."));
            return 0;
        }

        Quest quest = findQuestForClaim(data, questToken);
        if (quest == null) {
            source.sendFailure(Component.literal("[Slime Quests] Quest not found: " + questToken));
            return 0;
        }
        // Either the stored flag or the live objective check is enough to allow a claim.
        if (!quest.completed && !quest.isComplete()) {
            source.sendFailure(Component.literal("[Slime Quests] That quest is not complete yet."));
            return 0;
        }

        // This is set in memory only, and is persisted only if the claim goes on to save below.
        quest.completed = true;
        String questTitle = quest.title == null ? quest.id : quest.title;
        if (quest.rewardClaimed) {
            source.sendSuccess(() -> Component.literal("[Slime Quests] Reward already claimed: " + questTitle), false);
            return 0;
        }

        // Rewards are handed out before the flags are set and saved. completionNotified is also
        // set, so no completion popup follows a claim.
        grantRewards(player, quest);
        quest.rewardClaimed = true;
        quest.completionNotified = true;
        data.save(QUEST_PATH);
        playRewardClaimSound(player);
        source.sendSuccess(() -> Component.literal("[Slime Quests] Reward claimed: " + questTitle), false);
        return 1;
    }

    /**
     * Resolves a command token to a quest in stages: exact id, leading word as id, trailing text
     * as title, whole text as title, then a normalized comparison. Example: "mine_iron Mine Iron"
     * misses as an id, then matches the id "mine_iron".
     */
    private static Quest findQuestForClaim(QuestBookData data, String questToken) {
        if (data == null || data.quests == null || questToken == null) {
            return null;
        }

        String raw = questToken.trim();
        if (raw.isEmpty()) {
            return null;
        }

        // First try an exact raw ID match.
        Quest quest = findQuestById(data, raw);
        if (quest != null) return quest;

        // Tokens may come as "<id> <title>"; split the leading ID from the trailing title.
        int firstSpace = raw.indexOf(' ');
        // With no space, the whole token is the id candidate and the title part is empty, which
        // findQuestByTitle rejects.
        String firstToken = firstSpace > 0 ? raw.substring(0, firstSpace).trim() : raw;
        String trailingTitle = firstSpace > 0 ? raw.substring(firstSpace + 1).trim() : "";

        quest = findQuestById(data, firstToken);
        if (quest != null) return quest;
        quest = findQuestByTitle(data, trailingTitle);
        if (quest != null) return quest;
        quest = findQuestByTitle(data, raw);
        if (quest != null) return quest;

        // Last fallback: compare normalized keys of IDs and titles.
        String normalizedRaw = normalizeQuestKey(raw);
        String normalizedTitle = normalizeQuestKey(trailingTitle);
        for (Quest candidate : data.quests) {
            if (candidate == null) continue;
            // normalizedTitle must be non-empty before it is compared, so a token without a title
            // part can't match a quest whose title normalizes to empty.
            if (normalizedRaw.equals(normalizeQuestKey(candidate.id)) ||
                    normalizedRaw.equals(normalizeQuestKey(candidate.title)) ||
                    (!normalizedTitle.isEmpty() && normalizedTitle.equals(normalizeQuestKey(candidate.title)))) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Finds the first quest whose id equals the text exactly, case-sensitive; blank text finds
     * nothing.
     */
    private static Quest findQuestById(QuestBookData data, String id) {
        if (data == null || data.quests == null || id == null || id.isBlank()) return null;
        for (Quest candidate : data.quests) {
            if (candidate != null && candidate.id != null && id.equals(candidate.id)) return candidate;
        }
        return null;
    }

    /**
     * Same exact, case-sensitive match as findQuestById, but against titles.
     */
    private static Quest findQuestByTitle(QuestBookData data, String title) {
        if (data == null || data.quests == null || title == null || title.isBlank()) return null;
        for (Quest candidate : data.quests) {
            if (candidate != null && candidate.title != null && title.equals(candidate.title)) return candidate;
        }
        return null;
    }

    /**
     * Lower-cases with the root locale, turns each run of non-alphanumerics into one underscore,
     * and trims underscores at both ends, so "  Slime Hunt! " becomes "slime_hunt".
     */
    private static String normalizeQuestKey(String value) {
        if (value == null) return "";
        return value.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "_")
                .replaceAll("^_+|_+$", "");
    }

    private static void playQuestCompleteSound(ServerPlayer player) {
        playSoundReflectively(player, "UI_TOAST_CHALLENGE_COMPLETE", 1.0f, 1.0f);
    }

    private static void playRewardClaimSound(ServerPlayer player) {
        playSoundReflectively(player, "PLAYER_LEVELUP", 0.8f, 1.15f);
    }

    /**
     * Looks up a SoundEvents constant and the PLAYERS sound source by name, then calls the first
     * public four-argument playNotifySound or playSound that accepts them. getMethods returns
     * methods in no fixed order, so which matching overload is tried first isn't fixed. Any
     * failure just leaves the player without a sound.
     */
    private static void playSoundReflectively(ServerPlayer player, String soundField, float volume, float pitch) {
        if (player == null || soundField == null) {
            return;
        }

        try {
            Object sound = Class.forName("net.minecraft.sounds.SoundEvents").getField(soundField).get(null);
            Object source = Class.forName("net.minecraft.sounds.SoundSource").getField("PLAYERS").get(null);

            for (Method method : player.getClass().getMethods()) {
                String name = method.getName();
                if (!"playNotifySound".equals(name) && !"playSound".equals(name)) {
                    continue;
                }
                if (method.getParameterCount() != 4) {
                    continue;
                }

                try {
                    method.invoke(player, sound, source, volume, pitch);
                    return;
                } catch (ReflectiveOperationException ignored) {
                    // Try the next compatible method overload.
                }
            }
        } catch (Exception ignored) {
            // Sound is optional.
        }
    }

    /**
     * XP is granted only when positive. Each item reward is skipped when it is null, blocked by
     * QuestBookData.isBlockedReward, or resolves to air.
     */
    private static void grantRewards(ServerPlayer player, Quest quest) {
        if (quest.xpReward > 0) {
            player.giveExperiencePoints(quest.xpReward);
        }
        if (quest.itemRewards == null) {
            return;
        }
        for (QuestReward reward : quest.itemRewards) {
            if (reward == null || QuestBookData.isBlockedReward(reward.item)) {
                continue;
            }
            Item item = itemFromId(reward.item);
            if (item == Items.AIR) {
                continue;
            }
            // A count of zero or less still grants one item.
            int remaining = Math.max(1, reward.count);
            // Hand out the reward in stacks no larger than the item's max stack size.
            int maxStack = Math.max(1, new ItemStack(item).getMaxStackSize());
            // Example: 100 items with a max stack of 64 go out as 64 then 36. Any stack that
            // addItem reports as not added is dropped at the player.
            while (remaining > 0) {
                int amount = Math.min(maxStack, remaining);
                ItemStack stack = new ItemStack(item, amount);
                if (!player.addItem(stack)) {
                    player.drop(stack, false);
                }
                remaining -= amount;
            }
        }
    }

    /**
     * An unparseable id or a missing registry entry maps to air, which callers treat as no item.
     */
    private static Item itemFromId(String idText) {
        try {
            Identifier id = parseId(idText);
            Item item = BuiltInRegistries.ITEM.getValue(id);
            return item == null ? Items.AIR : item;
        } catch (Exception ignored) {
            return Items.AIR;
        }
    }

    /**
     * Null becomes minecraft:air, text without a colon gets the minecraft namespace, and otherwise
     * the text is split at the first colon; "slime_ball" becomes minecraft:slime_ball. Both
     * callers shown catch exceptions thrown from here.
     */
    private static Identifier parseId(String idText) {
        String value = idText == null ? "minecraft:air" : idText.trim();
        int colon = value.indexOf(':');
        if (colon < 0) {
            return Identifier.fromNamespaceAndPath("minecraft", value);
        }
        return Identifier.fromNamespaceAndPath(value.substring(0, colon), value.substring(colon + 1));
    }
}
