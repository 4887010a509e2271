// Stand-in for Minecraft's integrated server: its registries, the overworld, the player and the commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public ServerLevel overworld;
    public ServerPlayer player;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * Returns the dispatcher itself; Minecraft's returns a Commands object that holds it.
     */
    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }
}
