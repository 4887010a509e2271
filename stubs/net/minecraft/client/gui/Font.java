// Stand-in for Minecraft's Font: a fixed width a character.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        // Six per character here; Minecraft measures each glyph.
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }
}
