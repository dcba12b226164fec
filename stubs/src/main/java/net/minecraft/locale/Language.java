// Stand-in for the game's language: English strings from every assets/<namespace>/lang/en_us.json
// on the class path, the namespaces being the game's and those of the mods in META-INF/neoforge.mods.toml.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            StringBuilder namespaces = new StringBuilder("minecraft");
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                try (var stream = toml.openStream()) {
                    Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
                    while (modId.find()) {
                        namespaces.append(' ').append(modId.group(1));
                    }
                }
            }
            for (String namespace : namespaces.toString().split(" ")) {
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
