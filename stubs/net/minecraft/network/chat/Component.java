// Stand-in for Minecraft's Component: literal text, or a key translated through the en_us strings.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translatable ? Language.EN_US.getOrDefault(text, text) : text;
    }

    @Override
    public String toString() {
        // Minecraft's toString shows the component's structure, not its text.
        return getString();
    }
}
