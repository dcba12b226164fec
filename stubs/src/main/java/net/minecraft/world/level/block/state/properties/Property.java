// Stand-in for the game's block state properties: a name and its possible values, the first the default.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public record Property<T extends Comparable<T>>(String name, List<T> values) {
    public String getName() {
        return name;
    }

    public Optional<T> getValue(String text) {
        return values.stream().filter(value -> value.toString().equals(text)).findFirst();
    }
}
