// Stand-in for Minecraft's Language: the en_us strings that the launcher reads from assets/*/lang.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    public static final Map<String, String> EN_US = new HashMap<>();

    private Language() {
    }
}
