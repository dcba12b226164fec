// Stand-in for the game's BlockState: a block and its property values.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

/**
 * rotate turns only facing, so an oak_log keeps its axis here, while the game's logs swap x and z
 * on a quarter turn.
 */
public record BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.name() + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    /** Turns a horizontal facing; other properties stay. */
    public BlockState rotate(Rotation rotation) {
        if (!(values.get(Blocks.FACING) instanceof Direction facing)) {
            return this;
        }
        return setValue(Blocks.FACING, rotation.rotate(facing));
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return block.mapColor();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.entrySet().stream()
                .map(entry -> entry.getKey().name() + "=" + entry.getValue()).collect(Collectors.joining(",", "[", "]")));
    }
}
