// Stand-in for Minecraft's ClientLevel: the client's view of the overworld, with the server's registries.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess) {
        super(registryAccess, OVERWORLD);
    }

    @Override
    public boolean isClientSide() {
        return true;
    }
}
