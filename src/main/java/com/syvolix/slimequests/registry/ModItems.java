/*
 * Sets up the mod's deferred registers for items and creative tabs in the "slimequests" namespace,
 * holding one quest book item and one tab that lists it. Suppliers build each entry lazily, and
 * nothing is registered until register is called with the mod event bus.
 */
package com.syvolix.slimequests.registry;

import com.syvolix.slimequests.item.QuestBookItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
  private ModItems() {}

  public static final DeferredRegister.Items ITEMS =
      DeferredRegister.createItems("slimequests");

  public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
      DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "slimequests");

  /**
   * The item's resource key uses the same namespace and path the item is registered under, and
   * stacks are capped at one.
   */
  public static final DeferredItem<Item> QUEST_BOOK =
      ITEMS.register(
          "quest_book",
          () -> {
            ResourceKey<Item> itemKey =
                ResourceKey.create(
                    Registries.ITEM, Identifier.fromNamespaceAndPath("slimequests", "quest_book"));
            return new QuestBookItem(new Item.Properties().setId(itemKey).stacksTo(1));
          });

  /**
   * The icon and the display list call QUEST_BOOK.get() inside suppliers, so the item is looked up
   * only when the tab is built or shown, after item registration.
   */
  public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
      CREATIVE_TABS.register(
          "slime_quests",
          () ->
              CreativeModeTab.builder()
                  .title(Component.translatable("itemGroup.slimequests"))
                  .icon(() -> new ItemStack(QUEST_BOOK.get()))
                  .displayItems((params, out) -> out.accept(QUEST_BOOK.get()))
                  .build());

  /**
   * Call once with the mod event bus during mod construction, so that both registers are attached
   * before registration events fire.
   */
  public static void register(IEventBus modBus) {
    ITEMS.register(modBus);
    CREATIVE_TABS.register(modBus);
  }
}
