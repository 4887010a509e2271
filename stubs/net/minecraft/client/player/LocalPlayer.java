// Stand-in for Minecraft's LocalPlayer: shares the server player's UUID, inventory and game mode.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer, ClientPacketListener connection) {
        // Uses the server player's own inventory; Minecraft's client player has a separate one,
        // synced over the network.
        super(serverPlayer.getType(), level, serverPlayer.getUUID(), serverPlayer.getInventory());
        this.serverPlayer = serverPlayer;
        this.connection = connection;
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }
}
