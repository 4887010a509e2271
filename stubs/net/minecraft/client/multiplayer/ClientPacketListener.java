// Stand-in for Minecraft's client connection: a command is run on the integrated server as the player.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    public void sendCommand(String command) {
        try {
            // The command runs directly here; Minecraft sends it to the server.
            server.getCommands().execute(command, new CommandSourceStack(server.player, 4));
        } catch (CommandSyntaxException exception) {
            System.out.println("[error] " + exception.getMessage());
        }
    }
}
