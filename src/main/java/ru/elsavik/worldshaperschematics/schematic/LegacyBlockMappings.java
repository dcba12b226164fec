/*
 * Maps old numeric block id and data pairs to block state strings, using a table read from the
 * bundled legacy.json when the class first loads. Keys have the form "id:data" and come from the
 * "blocks" object. A lookup tries the exact pair, falls back to the same id with data 0, and
 * returns null when neither exists. If the file is missing or unreadable, the error is logged and
 * the table keeps only the entries read before the failure.
 */
package ru.elsavik.worldshaperschematics.schematic;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import ru.elsavik.worldshaperschematics.WorldshaperSchematics;

final class LegacyBlockMappings {
    private static final Map<String, String> BLOCKS = load();

    private LegacyBlockMappings() {}

    static String get(int id, int data) {
        // For example, id 35 with data 14 tries "35:14" and then "35:0".
        String exact = BLOCKS.get(id + ":" + data);
        return exact != null ? exact : BLOCKS.get(id + ":0");
    }

    private static Map<String, String> load() {
        Map<String, String> mappings = new HashMap<>();
        try (InputStream stream = LegacyBlockMappings.class.getResourceAsStream(
                "/assets/worldshaper_schematics/legacy.json")) {
            if (stream == null) {
                throw new IllegalStateException("Missing legacy.json");
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            root.getAsJsonObject("blocks").entrySet()
                    .forEach(entry -> mappings.put(entry.getKey(), entry.getValue().getAsString()));
        } catch (Exception exception) {
            WorldshaperSchematics.LOGGER.error("Failed to load legacy schematic block mappings", exception);
        }
        // Returns an immutable copy, so the shared table cannot change after loading.
        return Map.copyOf(mappings);
    }
}
