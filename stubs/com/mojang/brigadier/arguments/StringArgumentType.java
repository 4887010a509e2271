// Stand-in for Brigadier's StringArgumentType: one word, or the greedy rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/**
 * Only greedy strings can be built here; Brigadier also has word() and quoted string().
 */
public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String[] parse(String input) {
        if (greedy) return new String[]{input, ""};
        String[] parts = input.split(" ", 2);
        return new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
    }
}
