// Stand-in for Minecraft's GuiEventListener: what a widget does with clicks, typed characters and focus.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        return false;
    }

    default boolean charTyped(char character) {
        return false;
    }

    default void setFocused(boolean focused) {
    }
}
