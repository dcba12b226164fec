/*
 * Turns a block state string such as "minecraft:oak_stairs[facing=north,half=top]" into a
 * BlockState, and reports whether the block could not be resolved. The id before '[' is first
 * passed through a small table of older names and then looked up in the block registry. Blank
 * input, a malformed id or an unregistered block all give air, flagged as unknown. Properties
 * inside the brackets are applied one by one onto the block's default state. Any name or value the
 * block does not accept is skipped, so a partly bad string still yields a known block.
 */
package ru.elsavik.worldshaperschematics.schematic;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

final class BlockStateStrings {
    /**
     * Keys are full namespaced ids matched exactly, so "grass" without "minecraft:" is not
     * renamed.
     */
    private static final Map<String, String> RENAMED_BLOCKS = new HashMap<>();

    static {
        RENAMED_BLOCKS.put("minecraft:grass", "minecraft:short_grass");
        RENAMED_BLOCKS.put("minecraft:grass_path", "minecraft:dirt_path");
        RENAMED_BLOCKS.put("minecraft:web", "minecraft:cobweb");
        RENAMED_BLOCKS.put("minecraft:mob_spawner", "minecraft:spawner");
        RENAMED_BLOCKS.put("minecraft:melon_block", "minecraft:melon");
        RENAMED_BLOCKS.put("minecraft:sign", "minecraft:oak_sign");
        RENAMED_BLOCKS.put("minecraft:wall_sign", "minecraft:oak_wall_sign");
    }

    private BlockStateStrings() {}

    static ParseResult parse(String value) {
        if (value == null || value.isBlank()) {
            return new ParseResult(Blocks.AIR.defaultBlockState(), true);
        }

        String trimmed = value.trim();
        int propertiesStart = trimmed.indexOf('[');
        String id = propertiesStart < 0 ? trimmed : trimmed.substring(0, propertiesStart);
        // Renaming happens before parsing, so an old id resolves to its current block and keeps
        // its bracketed properties.
        id = RENAMED_BLOCKS.getOrDefault(id, id);

        ResourceLocation blockId = ResourceLocation.tryParse(id);
        if (blockId == null) {
            return new ParseResult(Blocks.AIR.defaultBlockState(), true);
        }

        Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(blockId);
        if (block.isEmpty()) {
            return new ParseResult(Blocks.AIR.defaultBlockState(), true);
        }

        BlockState state = block.get().defaultBlockState();
        // Without a closing ']' at the very end, all properties are ignored. For example,
        // "minecraft:stone[" gives plain stone and is not flagged unknown.
        if (propertiesStart < 0 || !trimmed.endsWith("]")) {
            return new ParseResult(state, false);
        }

        // Takes the text between the first '[' and the final ']'.
        String properties = trimmed.substring(propertiesStart + 1, trimmed.length() - 1);
        for (String assignment : properties.split(",")) {
            int separator = assignment.indexOf('=');
            // Skips pieces with no '=' or with '=' at the start, such as the empty piece left by a
            // trailing comma.
            if (separator < 1) {
                continue;
            }

            String propertyName = assignment.substring(0, separator).trim();
            String propertyValue = assignment.substring(separator + 1).trim();
            // Property names are matched case-sensitively against the block's own properties. A
            // later assignment of the same name overrides an earlier one.
            Property<?> property = state.getProperties().stream()
                    .filter(candidate -> candidate.getName().equals(propertyName))
                    .findFirst()
                    .orElse(null);
            if (property != null) {
                state = setProperty(state, property, propertyValue);
            }
        }

        return new ParseResult(state, false);
    }

    /**
     * Binds the wildcard property to its value type T so setValue type-checks. A value the
     * property cannot parse leaves the state unchanged.
     */
    private static <T extends Comparable<T>> BlockState setProperty(
            BlockState state,
            Property<T> property,
            String value) {
        return property.getValue(value)
                .map(parsed -> state.setValue(property, parsed))
                .orElse(state);
    }

    /**
     * unknown is true only when the block itself could not be resolved, not when a property was
     * dropped.
     */
    record ParseResult(BlockState state, boolean unknown) {}
}
