// Stand-in for the game's Block: an id, its properties, a map colour and whether it holds a container.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

/**
 * toString gives the bare id, such as minecraft:stone, where the game's Block prints
 * Block{minecraft:stone}.
 */
public final class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_KNOWN_SHAPE = 16;

    final String id;
    final MapColor mapColor;
    public final boolean hasBlockEntity;
    private final BlockState defaultState;

    Block(String id, int color, boolean hasBlockEntity, List<Property<?>> properties) {
        this.id = "minecraft:" + id;
        this.mapColor = new MapColor(color);
        this.hasBlockEntity = hasBlockEntity;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        properties.forEach(property -> values.put(property, property.values().get(0)));
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public MapColor mapColor() {
        return mapColor;
    }

    @Override
    public String toString() {
        return id;
    }
}
