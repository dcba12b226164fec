// Stand-in for the game's chat components: literal text, or a translation key with arguments.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final String key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    /** Colours are not shown by the stand-in. */
    public Component withStyle(ChatFormatting style) {
        return this;
    }

    /** The text as shown: the translation with each %s filled by the next argument. */
    public String getString() {
        if (key == null) {
            return text;
        }
        String pattern = Language.get(key);
        StringBuilder result = new StringBuilder();
        int argument = 0;
        int start = 0;
        for (int at = pattern.indexOf("%s"); at >= 0; at = pattern.indexOf("%s", start)) {
            Object value = argument < args.length ? args[argument++] : "";
            result.append(pattern, start, at).append(value instanceof Component component ? component.getString() : String.valueOf(value));
            start = at + 2;
        }
        return result.append(pattern.substring(start)).toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
