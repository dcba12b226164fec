// Stand-in for the game's block list: air, the blocks that the mod names, and a dozen common ones.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Blocks go into this class's own REGISTRY rather than the game's block registry, and half and
 * axis hold plain strings where the game uses its Half and Direction.Axis enums.
 */
public final class Blocks {
    public static final Registry<Block> REGISTRY = new Registry<>();
    public static final Property<Direction> FACING = new Property<>("facing",
            List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST));
    public static final Property<String> HALF = new Property<>("half", List.of("bottom", "top"));
    public static final Property<String> AXIS = new Property<>("axis", List.of("y", "x", "z"));

    public static final Block AIR = register("air", 0, false);
    public static final Block BARRIER = register("barrier", 0, false);
    public static final Block STRUCTURE_BLOCK = register("structure_block", 0x999999, false);
    public static final Block STONE = register("stone", 0x707070, false);
    public static final Block DIRT = register("dirt", 0x976D4D, false);
    public static final Block GRASS_BLOCK = register("grass_block", 0x7FB238, false);
    public static final Block SHORT_GRASS = register("short_grass", 0x007C00, false);
    public static final Block COBBLESTONE = register("cobblestone", 0x707070, false);
    public static final Block OAK_PLANKS = register("oak_planks", 0x8F7748, false);
    public static final Block SAND = register("sand", 0xF7E9A3, false);
    public static final Block GLASS = register("glass", 0, false);
    public static final Block WHITE_WOOL = register("white_wool", 0xFFFFFF, false);
    public static final Block OAK_LOG = register("oak_log", 0x8F7748, false, AXIS);
    public static final Block OAK_STAIRS = register("oak_stairs", 0x8F7748, false, FACING, HALF);
    public static final Block CHEST = register("chest", 0x8F7748, true, FACING);

    private static Block register(String id, int color, boolean hasBlockEntity, Property<?>... properties) {
        return REGISTRY.register(id, new Block(id, color, hasBlockEntity, List.of(properties)));
    }
}
