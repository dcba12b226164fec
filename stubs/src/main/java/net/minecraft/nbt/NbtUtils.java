// Stand-in for the game's NbtUtils: a block state from its Name and Properties, air for an unknown name.
package net.minecraft.nbt;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    /**
     * The game's method reads through a HolderGetter of blocks; this stub takes the registry
     * itself.
     */
    public static BlockState readBlockState(Registry<Block> blocks, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        BlockState state = (id == null ? Blocks.AIR : blocks.getOptional(id).orElse(Blocks.AIR)).defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (Property<?> property : state.getProperties()) {
            state = withValue(state, property, properties.getString(property.getName()));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(parsed -> state.setValue(property, parsed)).orElse(state);
    }
}
