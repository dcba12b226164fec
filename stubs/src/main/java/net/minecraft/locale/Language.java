// Stand-in for the game's language: English strings from every assets/<namespace>/lang/en_us.json
// on the class path, the namespaces being the game's and those of the mods the launcher loaded.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;

public final class Language {
    private static Map<String, String> strings;

    public static synchronized String get(String key) {
        if (strings == null) {
            strings = load();
        }
        return strings.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Map<String, String> result = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            for (String namespace : (Iterable<String>) Stream.concat(Stream.of("minecraft"), Main.MODS.keySet().stream())::iterator) {
                // Only the English files are read, whatever language is chosen, unlike the game,
                // which loads the selected language.
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (var reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(entry -> result.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot read the language files", exception);
        }
        return result;
    }
}
