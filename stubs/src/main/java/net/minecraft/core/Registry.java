// Stand-in for the game's registries: ids to entries.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public T register(String path, T entry) {
        // A repeated path overwrites the entry here, whereas the game's registries reject
        // duplicate ids.
        entries.put(ResourceLocation.fromNamespaceAndPath("minecraft", path), entry);
        return entry;
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }
}
