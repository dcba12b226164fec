/*
 * Holds a decoded schematic: its size, a base offset, block entries with optional block entity
 * data, entity entries and a count of unresolved blocks. It places these into a server level under
 * one of four quarter-turn rotations. Block positions are rotated within the width-by-length
 * footprint, and the offset is rotated separately and added to the origin. Placement writes all
 * blocks first, loading block entity data at the new coordinates, and then spawns entities with
 * fresh identities at rotated positions. The preview methods use the same rotation helpers, so
 * previews line up with placement.
 */
package ru.elsavik.worldshaperschematics.schematic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public record ParsedSchematic(
        int width,
        int height,
        int length,
        BlockPos offset,
        List<BlockEntry> blocks,
        List<EntityEntry> entities,
        int unknownBlocks) {
    /**
     * multiplyExact throws ArithmeticException instead of wrapping. For example, 2000 x 2000 x
     * 1000 exceeds the int range and throws.
     */
    public int volume() {
        return Math.multiplyExact(Math.multiplyExact(width, height), length);
    }

    /**
     * Gives where a block at position lands relative to the origin; this is the same offset place
     * adds to its origin.
     */
    public BlockPos previewPosition(BlockPos position, Rotation rotation) {
        BlockPos rotatedOffset = rotateBlock(offset, width, length, rotation, false);
        return rotatedOffset.offset(rotateBlock(position, width, length, rotation, true));
    }

    public BlockPos previewMinimum(Rotation rotation) {
        return rotateBlock(offset, width, length, rotation, false);
    }

    /**
     * Quarter turns swap width and length. For example, width 5 and length 3 under CLOCKWISE_90
     * span 3 along x and 5 along z, so the maximum is the minimum plus (2, height - 1, 4).
     */
    public BlockPos previewMaximum(Rotation rotation) {
        BlockPos minimum = previewMinimum(rotation);
        int rotatedWidth = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90 ? length : width;
        int rotatedLength = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90 ? width : length;
        return minimum.offset(rotatedWidth - 1, height - 1, rotatedLength - 1);
    }

    public int place(ServerLevel level, BlockPos origin, Rotation rotation, boolean includeAir) {
        BlockPos rotatedOffset = rotateBlock(offset, width, length, rotation, false);
        BlockPos base = origin.offset(rotatedOffset);
        int placed = 0;

        for (BlockEntry entry : blocks) {
            // Air entries are skipped unless requested, so existing blocks stay where the
            // schematic has air.
            if (!includeAir && entry.state().isAir()) {
                continue;
            }
            BlockPos relative = rotateBlock(entry.position(), width, length, rotation, true);
            BlockPos target = base.offset(relative);
            // Targets outside the level's build height are skipped and not counted.
            if (!level.isInWorldBounds(target)) {
                continue;
            }

            BlockState rotatedState = entry.state().rotate(rotation);
            // The tag is copied because the coordinates written below would otherwise change the
            // stored entry between placements.
            CompoundTag data = entry.blockEntityData() == null ? null : entry.blockEntityData().copy();
            // Replace through a barrier first so any existing block entity is dropped before the new state.
            Clearable.tryClear(level.getBlockEntity(target));
            level.setBlock(target, Blocks.BARRIER.defaultBlockState(), Block.UPDATE_INVISIBLE | Block.UPDATE_KNOWN_SHAPE);
            // UPDATE_CLIENTS alone sends the change to clients without setting the
            // neighbour-update flag.
            level.setBlock(target, rotatedState, Block.UPDATE_CLIENTS);

            BlockEntity blockEntity = level.getBlockEntity(target);
            if (blockEntity != null && data != null) {
                // Stored x, y and z are overwritten with the target, so the loaded block entity
                // matches its new position.
                data.putInt("x", target.getX());
                data.putInt("y", target.getY());
                data.putInt("z", target.getZ());
                blockEntity.loadWithComponents(data, level.registryAccess());
                blockEntity.setChanged();
                level.sendBlockUpdated(target, rotatedState, rotatedState, Block.UPDATE_CLIENTS);
            }
            // The returned count covers blocks written, not entities.
            placed++;
        }

        for (EntityEntry entry : entities) {
            Vec3 relative = rotateEntity(entry.position(), width, length, rotation);
            CompoundTag data = entry.data().copy();
            // All three UUID keys are stripped from the copy so each spawned entity gets a new
            // identity and repeated placements do not clash.
            data.remove("UUID");
            data.remove("UUIDMost");
            data.remove("UUIDLeast");
            // Passengers are loaded too, and the identity function keeps each loaded entity as is.
            // A null result, such as from an unknown type, skips that entity.
            Entity entity = EntityType.loadEntityRecursive(data, level, loadedEntity -> loadedEntity);
            if (entity == null) {
                continue;
            }
            // Turns the yaw, and the wall face of a hanging entity such as an item frame or painting.
            float yaw = entity.rotate(rotation);
            // The entity is moved to the base plus its rotated offset with the rotated yaw,
            // keeping its pitch.
            entity.moveTo(
                    base.getX() + relative.x,
                    base.getY() + relative.y,
                    base.getZ() + relative.z,
                    yaw,
                    entity.getXRot());
            level.addFreshEntityWithPassengers(entity);
        }
        return placed;
    }

    private static BlockPos rotateBlock(BlockPos pos, int width, int length, Rotation rotation, boolean bounded) {
        // Block positions are cell indices, so the mirror of index i inside a size n is n - 1 - i;
        // correction is 1 for cells and 0 for the offset vector. For example, with width 4, length
        // 3 and CLOCKWISE_90, (0,y,0) maps to (2,y,0) and (3,y,2) maps to (0,y,3).
        int correction = bounded ? 1 : 0;
        return switch (rotation) {
            case NONE -> pos;
            case CLOCKWISE_90 -> new BlockPos(length - correction - pos.getZ(), pos.getY(), pos.getX());
            case CLOCKWISE_180 -> new BlockPos(width - correction - pos.getX(), pos.getY(), length - correction - pos.getZ());
            case COUNTERCLOCKWISE_90 -> new BlockPos(pos.getZ(), pos.getY(), width - correction - pos.getX());
        };
    }

    /**
     * Entity positions are continuous, so a point mirrors as size - p with no -1. For example, an
     * entity at x 0.5 in a box of width 4 moves to 3.5 under CLOCKWISE_180.
     */
    private static Vec3 rotateEntity(Vec3 pos, int width, int length, Rotation rotation) {
        return switch (rotation) {
            case NONE -> pos;
            case CLOCKWISE_90 -> new Vec3(length - pos.z, pos.y, pos.x);
            case CLOCKWISE_180 -> new Vec3(width - pos.x, pos.y, length - pos.z);
            case COUNTERCLOCKWISE_90 -> new Vec3(pos.z, pos.y, width - pos.x);
        };
    }

    /**
     * A null blockEntityData means no block entity data is loaded after the block is placed.
     */
    public record BlockEntry(BlockPos position, BlockState state, CompoundTag blockEntityData) {}

    public record EntityEntry(Vec3 position, CompoundTag data) {}
}
