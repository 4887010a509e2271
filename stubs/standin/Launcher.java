// Stand-in launcher: does the game's part that Minecraft and NeoForge do for the mod (loading, registration,
// worlds, ticks, player actions and the client screen), driven by one action a line on standard input.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    static {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Every world uses this one seed, where Minecraft takes a random seed unless one is given.
     */
    private static final long SEED = 20260801L;
    private static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
    private static final int KEY_K = 75;
    private static final Path WORLD = Path.of("world");
    // Vanilla items as "id" or "id:max stack size".
    private static final String VANILLA_ITEMS = "slime_ball stick diamond dirt stone cobblestone coal iron_ingot iron_nugget gold_nugget paper"
            + " crafting_table furnace chest slime_block apple bone string feather wheat_seeds oak_sapling glowstone_dust blaze_rod"
            + " golden_apple compass map barrier slime_spawn_egg zombie_spawn_egg ender_pearl:16 water_bucket:1 iron_sword:1";
    private static final String VANILLA_ENTITIES = "player:MISC item:MISC arrow:MISC slime:MONSTER zombie:MONSTER skeleton:MONSTER"
            + " creeper:MONSTER cow:CREATURE";
    private static final String OVERWORLD_BIOMES = "plains desert swamp ocean deep_dark";
    private static final String OTHER_BIOMES = "nether_wastes end_highlands";
    // Structure set, its structures as structure@biome, spacing, separation, salt.
    private static final String[] VANILLA_STRUCTURE_SETS = {
        "villages village_plains@plains 34 8 10387312", "strongholds stronghold@plains 85 40 0",
        "swamp_huts swamp_hut@swamp 32 8 14357620", "shipwrecks shipwreck@ocean 24 4 165745295",
        "desert_pyramids desert_pyramid@desert 32 8 14357617", "mineshafts mineshaft@plains 1 0 0",
        "ancient_cities ancient_city@deep_dark 24 8 20083232", "ocean_monuments monument@ocean 32 5 10387313",
        "trial_chambers trial_chambers@plains 34 12 94251327", "nether_complexes fortress@nether_wastes 27 4 30084232",
        "end_cities end_city@end_highlands 20 11 10387313"};
    /**
     * These lists are the same for every biome and position, whereas the game takes a spawn list
     * from the biome at the spawn point.
     */
    private static final String[] BASE_SPAWNS = {"MONSTER zombie:95 skeleton:100 creeper:100 slime:100", "CREATURE cow:8"};

    private static Launcher instance;

    private final Minecraft minecraft = Minecraft.getInstance();
    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final ModContainer container = new ModContainer();
    private final List<KeyMapping> keyMappings;
    private final Registry<Biome> biomes = new Registry<>(null);
    private final Registry<Structure> structures = new Registry<>(null);
    private final Registry<StructureSet> structureSets = new Registry<>(null);
    private MinecraftServer server;

    public static void main(String[] args) throws IOException {
        Launcher game = boot();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            game.run(line);
        }
        if (game.server != null) game.run("stop");
    }

    /** The game boots once a process, as the real one does: the mod is constructed and registers once. */
    public static synchronized Launcher boot() {
        if (instance == null) instance = new Launcher();
        return instance;
    }

    private Launcher() {
        registerVanillaContent();
        for (String modId : loadMods()) loadLanguage(modId);
        // RegisterEvent is posted for these four registries only, in this order; NeoForge posts it
        // for every registry, so entries meant for any other registry are never registered here.
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        keyMappings = modBus.post(new RegisterKeyMappingsEvent()).getMappings();
    }

    private void registerVanillaContent() {
        // Loading Items and Blocks registers air, the default entry of both registries, and the vanilla blocks.
        Item air = Items.AIR;
        Block airBlock = Blocks.AIR;
        for (String entry : VANILLA_ITEMS.split(" ")) registerItem("minecraft:" + entry);
        for (String entry : VANILLA_ENTITIES.split(" ")) {
            String[] parts = entry.split(":");
            Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("minecraft", parts[0]), new EntityType<>(MobCategory.valueOf(parts[1])));
        }
        for (String name : (OVERWORLD_BIOMES + " " + OTHER_BIOMES).split(" ")) {
            Registry.register(biomes, mc(name), new Biome(OVERWORLD_BIOMES.contains(name) ? Set.of(BiomeTags.IS_OVERWORLD) : Set.of()));
        }
        for (String row : VANILLA_STRUCTURE_SETS) {
            String[] parts = row.split(" ");
            String[] structureAndBiome = parts[1].split("@");
            Structure structure = Registry.register(structures, mc(structureAndBiome[0]), new Structure(List.of(biomes.getValue(mc(structureAndBiome[1])))));
            Registry.register(structureSets, mc(parts[0]), new StructureSet(List.of(new StructureSet.StructureSelectionEntry(structure, 1)),
                    new RandomSpreadStructurePlacement(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]))));
        }
    }

    private static Identifier mc(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }

    private static void registerItem(String entry) {
        int colon = entry.lastIndexOf(':');
        boolean sized = colon > entry.indexOf(':');
        Item.Properties properties = new Item.Properties().stacksTo(sized ? Integer.parseInt(entry.substring(colon + 1)) : 64);
        Registry.register(BuiltInRegistries.ITEM, Identifier.parse(sized ? entry.substring(0, colon) : entry), new Item(properties));
    }

    /** Mod files are the classpath roots holding META-INF/neoforge.mods.toml; their annotated classes are loaded as FML does. */
    private List<String> loadMods() {
        List<String> modIds = new ArrayList<>();
        try {
            Enumeration<URL> manifests = Launcher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (manifests.hasMoreElements()) {
                for (String className : classNames(manifests.nextElement())) {
                    Class<?> type = Class.forName(className, false, Launcher.class.getClassLoader());
                    Mod mod = type.getAnnotation(Mod.class);
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (mod != null) {
                        ModList.get().add(mod.value());
                        modIds.add(mod.value());
                        constructMod(type);
                        System.out.println("[game] Loaded mod " + mod.value());
                    }
                    // Only subscribers listing Dist.CLIENT are registered, as on a client, and the
                    // annotation's modid is not checked, whereas FML only registers subscribers
                    // whose modid matches the mod being loaded.
                    if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) registerSubscriber(type);
                }
            }
        } catch (ReflectiveOperationException | IOException exception) {
            throw new IllegalStateException("Mod loading failed", exception);
        }
        return modIds;
    }

    private static List<String> classNames(URL manifest) throws IOException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(manifest.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) manifest.openConnection();
            for (JarEntry entry : Collections.list(connection.getJarFile().entries())) names.add(entry.getName());
        } else {
            Path root = new File(manifest.getPath()).toPath().getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.forEach(file -> names.add(root.relativize(file).toString().replace(File.separatorChar, '/')));
            }
        }
        return names.stream().filter(name -> name.endsWith(".class") && !name.contains("module-info"))
                .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).sorted().toList();
    }

    private void constructMod(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                .map(parameter -> parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : Dist.CLIENT)
                .toArray();
        constructor.newInstance(arguments);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerSubscriber(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) continue;
            Class eventType = method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            // Every listener gets NORMAL priority and never sees cancelled events, whatever its
            // SubscribeEvent annotation sets; the NeoForge bus honours the annotation's priority
            // and receiveCanceled.
            bus.addListener(EventPriority.NORMAL, false, eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException(exception);
                }
            });
        }
    }

    private static void loadLanguage(String modId) {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return;
            // Only the en_us file of each mod is read, whatever language is selected.
            Map<String, String> strings = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
            Language.EN_US.putAll(strings);
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** Runs one input line; a bad line prints an error and the game goes on. */
    public void run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        System.out.println("> " + trimmed);
        String[] words = trimmed.split("\\s+");
        try {
            if (!dispatch(trimmed, words)) System.out.println("[error] Unknown line: " + trimmed);
        } catch (RuntimeException exception) {
            System.out.println("[error] " + exception);
        }
    }

    private boolean dispatch(String line, String[] words) {
        switch (words[0]) {
            case "content" -> addContent(words);
            case "start" -> start(words.length > 1 && "flat".equals(words[1]));
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "tabs" -> {
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    System.out.println("[tab] " + tab.getDisplayName().getString() + ": "
                            + tab.getDisplayItems().stream().map(item -> String.valueOf(BuiltInRegistries.ITEM.getKey(item))).toList());
                }
            }
            default -> {
                if (minecraft.screen != null && runScreenLine(words, line)) return true;
                if (server == null) {
                    System.out.println("[error] No world is running: start one first");
                    return true;
                }
                return runWorldLine(words, line);
            }
        }
        return true;
    }

    private void addContent(String[] words) {
        Identifier id = Identifier.parse(words[2]);
        switch (words[1]) {
            case "item" -> registerItem(words.length > 3 ? words[2] + ":" + words[3] : words[2]);
            case "block" -> {
                Set<TagKey<Block>> tags = new HashSet<>();
                for (int i = 3; i < words.length; i++) tags.add(TagKey.create(Registries.BLOCK, Identifier.parse(words[i])));
                Registry.register(BuiltInRegistries.BLOCK, id, new Block(tags));
            }
            case "entity" -> Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>(MobCategory.valueOf(words[3])));
            default -> throw new IllegalArgumentException("content item|block|entity ID ...");
        }
        System.out.println("[content] " + words[1] + " " + id);
    }

    private void start(boolean flat) {
        if (server != null) stop();
        ChunkGenerator generator = flat
                ? new FlatLevelSource(new FlatLevelGeneratorSettings(Optional.of(List.of(structureSets.getValue(mc("villages")), structureSets.getValue(mc("strongholds"))))))
                : new NoiseBasedChunkGenerator();
        Registry<LevelStem> stems = new Registry<>(null);
        Registry.register(stems, LevelStem.OVERWORLD.location(), new LevelStem(generator));
        RegistryAccess access = new RegistryAccess()
                .with(Registries.ITEM, BuiltInRegistries.ITEM)
                .with(Registries.BLOCK, BuiltInRegistries.BLOCK)
                .with(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE)
                .with(Registries.BIOME, biomes)
                .with(Registries.STRUCTURE, structures)
                .with(Registries.STRUCTURE_SET, structureSets)
                .with(Registries.LEVEL_STEM, stems);
        server = new MinecraftServer(access);
        // Only SERVER configs are ever loaded, so the values of a COMMON, CLIENT or STARTUP config
        // throw on get; NeoForge loads those before any world starts.
        for (ModConfig config : container.getConfigs()) {
            if (config.type() == ModConfig.Type.SERVER) config.spec().load(WORLD.resolve("serverconfig").resolve(config.fileName()));
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        server.overworld = new ServerLevel(server, generator, SEED);
        server.player = new ServerPlayer(server.overworld, PLAYER_UUID);
        System.out.println("[world] Started a " + (flat ? "flat" : "normal") + " world");
        join();
    }

    private void join() {
        ServerPlayer player = server.player;
        // Only the player's own chunk is loaded on joining, not every chunk within view distance
        // as in the game.
        loadChunk(player.chunkPosition());
        minecraft.level = new ClientLevel(server.registryAccess());
        minecraft.player = new LocalPlayer(minecraft.level, player, new ClientPacketListener(server));
        System.out.println("[world] Dev joined the game");
    }

    private void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(server.player));
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        server = null;
        System.out.println("[world] Stopped");
    }

    private void loadChunk(ChunkPos pos) {
        ServerLevel level = server.overworld;
        // A chunk's first load always reports isNewChunk true; the game sets it only for a chunk
        // just generated, not one read from the save.
        if (level.markLoaded(pos)) NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level.getChunk(pos.x(), pos.z()), level, true));
    }

    /** The client's tick comes first, then the integrated server's. */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Only the Post phase of each tick event is posted; NeoForge also posts Pre, before
            // the tick.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            if (minecraft.screen != null) minecraft.screen.tick();
            if (server != null) {
                // The server's player and level ticks run right after the client's on this thread;
                // in the game the integrated server ticks on its own thread.
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(server.player));
                NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(server.overworld));
            }
        }
    }

    private boolean runWorldLine(String[] words, String line) {
        ServerPlayer player = server.player;
        ServerLevel level = server.overworld;
        switch (words[0]) {
            case "stop" -> stop();
            // Only mappings bound to K are clicked, once each; no key press passes through the
            // game's input handling.
            case "key" -> keyMappings.stream().filter(mapping -> mapping.getKey() == KEY_K).forEach(KeyMapping::click);
            case "give" -> give(player, Identifier.parse(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
            case "kill" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(words[1]));
                if (type == null) throw new IllegalArgumentException("Unknown entity " + words[1]);
                System.out.println("[kill] " + words[1]);
                // The dying entity is built just for this event and is never part of the level.
                NeoForge.EVENT_BUS.post(new LivingDeathEvent(new LivingEntity(type, level, UUID.randomUUID()), new DamageSource(player)));
            }
            case "place" -> {
                System.out.println("[place] " + player.blockPosition());
                // No block is placed; only the event is posted, carrying the player and none of
                // the block data a real placement has.
                NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player));
            }
            case "stat" -> {
                Identifier stat = words[1].contains(":") ? Identifier.parse(words[1]) : mc(words[1].toLowerCase(java.util.Locale.ROOT));
                player.getStats().setValue(Stats.CUSTOM.get(stat), Integer.parseInt(words[2]));
                System.out.println("[stat] " + stat + " = " + words[2]);
            }
            case "goto" -> {
                player.setPos(new BlockPos(Integer.parseInt(words[1]) * 16 + 8, 64, Integer.parseInt(words[2]) * 16 + 8));
                loadChunk(player.chunkPosition());
                System.out.println("[goto] chunk " + words[1] + " " + words[2]);
            }
            case "chunk" -> loadChunk(new ChunkPos(Integer.parseInt(words[1]), Integer.parseInt(words[2])));
            case "structure" -> placeStructure(words);
            case "blocks" -> printBlocks(level, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "spawns" -> printSpawns(level, MobCategory.valueOf(words[1]));
            case "creative" -> {
                player.setCreative("on".equals(words[1]));
                System.out.println("[gamemode] " + (player.isCreative() ? "creative" : "survival"));
            }
            case "relog" -> {
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                minecraft.setScreen(null);
                join();
            }
            case "inventory" -> {
                for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                    ItemStack stack = player.getInventory().getItem(slot);
                    if (!stack.isEmpty()) System.out.println("[inventory] slot " + slot + ": " + stack);
                }
                System.out.println("[inventory] xp " + player.getExperience());
            }
            case "use" -> {
                ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
                held.getItem().use(minecraft.level, minecraft.player, InteractionHand.MAIN_HAND);
                System.out.println("[use] " + held.getItem().use(level, player, InteractionHand.MAIN_HAND));
            }
            case "screen" -> System.out.println("[screen] none");
            default -> {
                if (!words[0].startsWith("/")) return false;
                minecraft.player.connection.sendCommand(line.substring(1));
            }
        }
        return true;
    }

    private static void give(ServerPlayer player, Identifier id, int count) {
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == Items.AIR) throw new IllegalArgumentException("Unknown item " + id);
        ItemStack stack = new ItemStack(item, count);
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        System.out.println("[give] " + count + "x " + id);
    }

    private void placeStructure(String[] words) {
        Structure structure = structures.getValue(Identifier.parse(words[1]));
        if (structure == null) throw new IllegalArgumentException("Unknown structure " + words[1]);
        int[] n = Arrays.stream(words, 2, 10).mapToInt(Integer::parseInt).toArray();
        ChunkPos pos = new ChunkPos(n[0], n[1]);
        BoundingBox box = new BoundingBox(Math.min(n[2], n[5]), Math.min(n[3], n[6]), Math.min(n[4], n[7]), Math.max(n[2], n[5]), Math.max(n[3], n[6]), Math.max(n[4], n[7]));
        server.overworld.getChunk(pos.x(), pos.z()).setStartForStructure(structure, new StructureStart(structure, box));
        System.out.println("[structure] " + words[1] + " at chunk " + pos.x() + " " + pos.z());
    }

    private static void printBlocks(ServerLevel level, int chunkX, int chunkZ) {
        Map<String, Integer> counts = new TreeMap<>();
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                for (int y = level.getMinY(); y <= level.getMaxY(); y++) {
                    counts.merge(String.valueOf(BuiltInRegistries.BLOCK.getKey(level.getBlockState(new BlockPos(x, y, z)).getBlock())), 1, Integer::sum);
                }
            }
        }
        counts.forEach((id, count) -> System.out.println("[blocks] " + id + " " + count));
    }

    private static void printSpawns(ServerLevel level, MobCategory category) {
        List<MobSpawnSettings.SpawnerData> base = new ArrayList<>();
        for (String row : BASE_SPAWNS) {
            String[] parts = row.split(" ");
            if (!parts[0].equals(category.name())) continue;
            for (int i = 1; i < parts.length; i++) {
                String[] entry = parts[i].split(":");
                base.add(new MobSpawnSettings.SpawnerData(BuiltInRegistries.ENTITY_TYPE.getValue(mc(entry[0])), Integer.parseInt(entry[1]), 1, 4));
            }
        }
        LevelEvent.PotentialSpawns event = NeoForge.EVENT_BUS.post(new LevelEvent.PotentialSpawns(level, category, base));
        for (MobSpawnSettings.SpawnerData data : event.getSpawnerDataList()) {
            System.out.println("[spawns] " + BuiltInRegistries.ENTITY_TYPE.getKey(data.type()) + " weight " + data.weight());
        }
    }

    private boolean runScreenLine(String[] words, String line) {
        Screen screen = minecraft.screen;
        switch (words[0]) {
            case "screen" -> {
                System.out.println("[screen] " + screen.getTitle().getString());
                for (AbstractWidget widget : screen.children()) {
                    String label = widget instanceof EditBox box ? box.getValue() : widget.getMessage().getString();
                    System.out.println("[widget] " + widget.getClass().getSimpleName() + " \"" + label + "\" " + widget.x + "," + widget.y
                            + " " + widget.width + "x" + widget.height + (widget.active ? "" : " inactive"));
                }
                render(screen).textLines.forEach(text -> System.out.println("[text] " + text));
            }
            case "click" -> {
                MouseButtonEvent event = new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 0);
                screen.mouseClicked(event, false);
                if (minecraft.screen != null) minecraft.screen.mouseReleased(event);
            }
            case "scroll" -> screen.mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
            // Each character reaches the screen through charTyped alone, with no key press event
            // as real typing also sends.
            case "type" -> line.substring(4).trim().chars().forEach(character -> screen.charTyped((char) character));
            case "close" -> screen.onClose();
            case "shot" -> {
                try {
                    ImageIO.write(render(screen).image(), "png", new File(words[1]));
                } catch (IOException exception) {
                    throw new IllegalStateException(exception);
                }
                System.out.println("[shot] " + words[1]);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static GuiGraphics render(Screen screen) {
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB));
        // Drawn with the mouse at -1,-1 so no widget is hovered, whereas the game passes the
        // cursor position.
        screen.render(graphics, -1, -1, 0.0F);
        return graphics;
    }
}
