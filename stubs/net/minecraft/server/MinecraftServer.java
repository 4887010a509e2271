// Stand-in for Minecraft's integrated server: its registries, the overworld, the player and the commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.nio.file.Path;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final Path worldPath;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public ServerLevel overworld;
    public ServerPlayer player;

    public MinecraftServer(RegistryAccess registryAccess, Path worldPath) {
        this.registryAccess = registryAccess;
        this.worldPath = worldPath;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Path getWorldPath() {
        return worldPath;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }
}
