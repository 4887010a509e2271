// Stand-in for Minecraft's ServerPlayer: messages, sounds and drops are printed, one line each.
package net.minecraft.server.level;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.Locale;
import java.util.UUID;

public class ServerPlayer extends Player {
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private boolean creative;
    private int experience;

    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("minecraft", "player")), level, uuid, new Inventory());
    }

    @Override
    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public int getExperience() {
        return experience;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.location() + " " + source.name().toLowerCase(Locale.ROOT) + " " + volume + " " + pitch);
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    /**
     * Minecraft also raises the player's level and progress bar from these points; this stub only
     * adds them to one running total and prints it.
     */
    public void giveExperiencePoints(int amount) {
        experience += amount;
        System.out.println("[xp] +" + amount + " (total " + experience + ")");
    }

    public boolean addItem(ItemStack stack) {
        return getInventory().add(stack);
    }

    /**
     * Minecraft throws the stack into the world as an item entity; this stub only prints it.
     */
    public void drop(ItemStack stack, boolean throwRandomly) {
        System.out.println("[drop] " + stack);
    }
}
