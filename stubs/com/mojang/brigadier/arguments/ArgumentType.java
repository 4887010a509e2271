// Stand-in for Brigadier's ArgumentType: parse gives the value's text and the input left after it.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /**
     * Brigadier parses a StringReader into T.
     */
    String[] parse(String input);
}
