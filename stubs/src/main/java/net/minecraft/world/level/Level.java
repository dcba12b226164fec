// Stand-in for the game's Level: it stores the block states, block entities and entities set into it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Plain maps stand in for the world; unlike the game, setBlock ignores flags and always returns
 * true, sendBlockUpdated does nothing, and build height stays -64 to 319 in every dimension.
 */
public class Level {
    public final Map<BlockPos, BlockState> states = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** A block entity is dropped when the block changes and made for a block that has one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (getBlockState(pos).getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (state.getBlock().hasBlockEntity) {
            blockEntities.putIfAbsent(pos, new BlockEntity.Container());
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= -64 && pos.getY() <= 319 && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    public Registry<?> registryAccess() {
        return BuiltInRegistries.BLOCK;
    }

    public <T> Registry<T> holderLookup(Registry<T> registry) {
        return registry;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }
}
