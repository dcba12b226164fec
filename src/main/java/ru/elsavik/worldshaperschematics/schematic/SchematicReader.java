/*
 * Loads a schematic file into a ParsedSchematic from one of three NBT layouts: the vanilla
 * structure format, the Sponge format or the older legacy format. read decodes the NBT, trying
 * gzip first and plain NBT second, then picks a reader by file extension or by which root tags
 * exist. Each reader checks dimensions against SchematicSpawner.MAX_VOLUME and maps palette or id
 * data to BlockStates. It also attaches block-entity NBT by local position, collects entities and
 * counts entries it could not resolve. The class holds no state, and the problems it detects are
 * reported as SchematicReadException.
 */
package ru.elsavik.worldshaperschematics.schematic;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class SchematicReader {
    private SchematicReader() {
    }

    /**
     * The legacy test runs first, so a root with a Blocks byte array is read as legacy whatever
     * its extension. Names are lowercased, so .SCHEM also matches. Files that match neither test
     * fall through to the vanilla reader, which needs level to resolve block states.
     */
    public static ParsedSchematic read(Path file, Level level) throws SchematicReadException {
        CompoundTag root = readNbt(file);
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);

        if (name.endsWith(".schematic") || root.contains("Blocks", Tag.TAG_BYTE_ARRAY)) {
            return readLegacy(root);
        }
        if (name.endsWith(".schem") || root.contains("Schematic", Tag.TAG_COMPOUND) || root.contains("BlockData", Tag.TAG_BYTE_ARRAY)) {
            return readSponge(root);
        }
        return readVanilla(root, level);
    }

    private static CompoundTag readNbt(Path file) throws SchematicReadException {
        try {
            // The first attempt treats the file as gzip-compressed NBT, and the accounter caps the
            // bytes read at 512 MiB.
            return NbtIo.readCompressed(file, NbtAccounter.create(512L * 1024L * 1024L));
        } catch (IOException compressedFailure) {
            // Fall back to uncompressed NBT
            try {
                // Reached on any IOException from the compressed read, including a file that is
                // not gzip at all. A null result is turned into an IOException so that both paths
                // end in the same handler.
                CompoundTag tag = NbtIo.read(file);
                if (tag == null) {
                    throw new IOException("Empty NBT root");
                }
                return tag;
            } catch (IOException plainFailure) {
                // Attaching the first error keeps the gzip failure visible in the stack trace next
                // to the plain-read failure.
                plainFailure.addSuppressed(compressedFailure);
                throw new SchematicReadException("Cannot read NBT data", plainFailure);
            }
        }
    }

    /**
     * Reads the vanilla structure layout: a three-int size, a palette of block-state compounds and
     * a list of blocks that each refer to the palette by index. The offset is always zero for this
     * layout.
     */
    private static ParsedSchematic readVanilla(CompoundTag root, Level level) throws SchematicReadException {
        int[] size = readIntList(root.getList("size", Tag.TAG_INT), "size");
        validateDimensions(size[0], size[1], size[2]);

        ListTag paletteTag = root.getList("palette", Tag.TAG_COMPOUND);
        // When palette is empty, the first entry of palettes is used and any later variants there
        // are ignored.
        if (paletteTag.isEmpty() && root.contains("palettes", Tag.TAG_LIST)) {
            ListTag palettes = root.getList("palettes", Tag.TAG_LIST);
            if (!palettes.isEmpty()) {
                paletteTag = palettes.getList(0);
            }
        }
        if (paletteTag.isEmpty()) {
            throw new SchematicReadException("Structure has no block palette");
        }

        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        int unknown = 0;
        for (int index = 0; index < paletteTag.size(); index++) {
            CompoundTag stateTag = paletteTag.getCompound(index);
            String id = stateTag.getString("Name");
            ResourceLocation blockId = ResourceLocation.tryParse(id);
            // An empty Name is not counted as unknown. Any other name that fails to parse or is
            // missing from the block registry adds one, yet the entry is still read so that
            // palette positions stay aligned.
            if (!id.isEmpty() && (blockId == null || !BuiltInRegistries.BLOCK.containsKey(blockId))) {
                unknown++;
            }
            // Each palette tag adds exactly one state, which keeps list positions equal to the
            // indices that blocks refer to.
            palette.add(NbtUtils.readBlockState(level.holderLookup(Registries.BLOCK), stateTag));
        }

        List<ParsedSchematic.BlockEntry> blocks = new ArrayList<>();
        ListTag blockList = root.getList("blocks", Tag.TAG_COMPOUND);
        for (int index = 0; index < blockList.size(); index++) {
            CompoundTag block = blockList.getCompound(index);
            int stateIndex = block.getInt("state");
            // A block whose palette reference is out of range is dropped without failing the whole
            // file.
            if (stateIndex < 0 || stateIndex >= palette.size()) {
                continue;
            }
            int[] pos = readIntList(block.getList("pos", Tag.TAG_INT), "block position");
            // Block-entity NBT is copied so that the result does not share tags with the parsed
            // root.
            CompoundTag data = block.contains("nbt", Tag.TAG_COMPOUND) ? block.getCompound("nbt").copy() : null;
            blocks.add(new ParsedSchematic.BlockEntry(new BlockPos(pos[0], pos[1], pos[2]), palette.get(stateIndex), data));
        }

        List<ParsedSchematic.EntityEntry> entities = readVanillaEntities(root.getList("entities", Tag.TAG_COMPOUND));
        return new ParsedSchematic(size[0], size[1], size[2], BlockPos.ZERO, blocks, entities, unknown);
    }

    /**
     * Reads the Sponge layout in two forms. In the nested form the root sits under Schematic, and
     * the blocks sit in a Blocks compound holding Palette and Data. In the flat form Palette and
     * BlockData sit on the root.
     */
    private static ParsedSchematic readSponge(CompoundTag original) throws SchematicReadException {
        CompoundTag root = original.contains("Schematic", Tag.TAG_COMPOUND) ? original.getCompound("Schematic") : original;
        int width = positiveDimension(root, "Width");
        int height = positiveDimension(root, "Height");
        int length = positiveDimension(root, "Length");
        validateDimensions(width, height, length);

        CompoundTag blocksContainer = root.contains("Blocks", Tag.TAG_COMPOUND) ? root.getCompound("Blocks") : root;
        CompoundTag paletteTag = blocksContainer.contains("Palette", Tag.TAG_COMPOUND)
                ? blocksContainer.getCompound("Palette")
                : root.getCompound("Palette");
        byte[] encoded = blocksContainer.contains("Data", Tag.TAG_BYTE_ARRAY)
                ? blocksContainer.getByteArray("Data")
                : root.getByteArray("BlockData");
        // If either part is missing, no blocks can be decoded, so the file is rejected.
        if (paletteTag.isEmpty() || encoded.length == 0) {
            throw new SchematicReadException("Sponge schematic has no palette or block data");
        }

        // The array is sized by the largest index, and gaps stay air. For example, {stone: 0,
        // dirt: 3} gives length 4, with indices 1 and 2 set to air. Negative indices are skipped
        // below, and one past the volume limit would only size a huge array, so it is rejected.
        int maxPalette = Math.max(0, paletteTag.getAllKeys().stream().mapToInt(paletteTag::getInt).max().orElse(0));
        if (maxPalette >= SchematicSpawner.MAX_VOLUME) {
            throw new SchematicReadException("Sponge palette index out of range");
        }
        BlockState[] palette = new BlockState[maxPalette + 1];
        Arrays.fill(palette, Blocks.AIR.defaultBlockState());
        int unknown = 0;
        // If two names share an index, the name iterated later takes the slot, but each unresolved
        // name still adds to unknown.
        for (String stateName : paletteTag.getAllKeys()) {
            int paletteIndex = paletteTag.getInt(stateName);
            if (paletteIndex < 0 || paletteIndex >= palette.length) {
                continue;
            }
            BlockStateStrings.ParseResult parsed = BlockStateStrings.parse(stateName);
            palette[paletteIndex] = parsed.state();
            if (parsed.unknown()) {
                unknown++;
            }
        }

        // This product cannot overflow here because validateDimensions has already bounded it.
        int volume = Math.multiplyExact(Math.multiplyExact(width, height), length);
        // decodeVarInts fails unless the data holds exactly one index per block.
        int[] blockIndices = decodeVarInts(encoded, volume);

        ListTag blockEntityList = blocksContainer.contains("BlockEntities", Tag.TAG_LIST) ? blocksContainer.getList("BlockEntities", Tag.TAG_COMPOUND) : root.getList("BlockEntities", Tag.TAG_COMPOUND);
        Map<BlockPos, CompoundTag> blockEntities = readBlockEntities(blockEntityList);
        List<ParsedSchematic.BlockEntry> blocks = new ArrayList<>(volume);
        for (int index = 0; index < volume; index++) {
            // Block order is x fastest, then z, then y
            int x = index % width;
            int z = (index / width) % length;
            int y = index / (width * length);
            int paletteIndex = blockIndices[index];
            // Indices outside the palette array fall back to air instead of throwing.
            BlockState state = paletteIndex >= 0 && paletteIndex < palette.length ? palette[paletteIndex] : Blocks.AIR.defaultBlockState();
            BlockPos position = new BlockPos(x, y, z);
            // Every cell becomes an entry, air included. Block entities are matched by the same
            // local position, so entries stored outside the box are never attached.
            blocks.add(new ParsedSchematic.BlockEntry(position, state, blockEntities.get(position)));
        }

        int[] offsetArray = root.getIntArray("Offset");
        // The offset is used only when it holds exactly three ints; otherwise the origin is left
        // unshifted.
        BlockPos offset = offsetArray.length == 3
                ? new BlockPos(offsetArray[0], offsetArray[1], offsetArray[2])
                : BlockPos.ZERO;
        List<ParsedSchematic.EntityEntry> entities = readSpongeEntities(root.getList("Entities", Tag.TAG_COMPOUND));
        return new ParsedSchematic(width, height, length, offset, blocks, entities, unknown);
    }

    /**
     * Reads the legacy layout, where each cell has a numeric id byte and a metadata byte,
     * optionally widened by AddBlocks. LegacyBlockMappings turns the id and metadata pair into a
     * state string.
     */
    private static ParsedSchematic readLegacy(CompoundTag root) throws SchematicReadException {
        int width = positiveDimension(root, "Width");
        int height = positiveDimension(root, "Height");
        int length = positiveDimension(root, "Length");
        validateDimensions(width, height, length);
        int volume = Math.multiplyExact(Math.multiplyExact(width, height), length);

        byte[] ids = root.getByteArray("Blocks");
        byte[] metadata = root.getByteArray("Data");
        byte[] highIds = root.getByteArray("AddBlocks");
        // Both arrays must hold exactly one byte per cell. AddBlocks may be shorter or absent, and
        // cells it does not reach keep their 8-bit id.
        if (ids.length != volume || metadata.length != volume) {
            throw new SchematicReadException("Legacy schematic block arrays do not match its dimensions");
        }

        Map<BlockPos, CompoundTag> blockEntities = readBlockEntities(root.getList("TileEntities", Tag.TAG_COMPOUND));
        List<ParsedSchematic.BlockEntry> blocks = new ArrayList<>(volume);
        int unknown = 0;
        for (int index = 0; index < volume; index++) {
            int id = ids[index] & 0xFF;
            // AddBlocks packs the upper 4 bits of two block ids per byte
            if (highIds.length > (index >> 1)) {
                // Even indices take the low nibble and odd indices the high nibble of byte
                // index/2. For example, with AddBlocks[2] = 0x31, index 4 gets high 1 (id + 256)
                // and index 5 gets high 3 (id + 768).
                int high = ((index & 1) == 0 ? highIds[index >> 1] & 0x0F : (highIds[index >> 1] >> 4) & 0x0F);
                id |= high << 8;
            }
            // Only the low four bits of metadata are used, giving values 0 to 15.
            int data = metadata[index] & 0x0F;
            String mapped = LegacyBlockMappings.get(id, data);
            BlockStateStrings.ParseResult parsed = BlockStateStrings.parse(mapped);
            // A cell counts once as unknown if its pair has no mapping or its string does not
            // resolve. The parsed state is added as a block either way.
            if (mapped == null || parsed.unknown()) {
                unknown++;
            }

            int x = index % width;
            int z = (index / width) % length;
            int y = index / (width * length);
            BlockPos position = new BlockPos(x, y, z);
            blocks.add(new ParsedSchematic.BlockEntry(position, parsed.state(), blockEntities.get(position)));
        }
        // Missing WEOffset keys read as 0, so files without them get no offset.
        BlockPos offset = new BlockPos(root.getInt("WEOffsetX"), root.getInt("WEOffsetY"), root.getInt("WEOffsetZ"));
        List<ParsedSchematic.EntityEntry> entities = readLegacyEntities(root.getList("Entities", Tag.TAG_COMPOUND));
        return new ParsedSchematic(width, height, length, offset, blocks, entities, unknown);
    }

    /**
     * Builds a position-to-NBT map of block entities from Sponge or legacy entries. Entries
     * without a readable position are skipped, and a later entry at the same position replaces an
     * earlier one.
     */
    private static Map<BlockPos, CompoundTag> readBlockEntities(ListTag list) {
        Map<BlockPos, CompoundTag> result = new HashMap<>();
        for (int index = 0; index < list.size(); index++) {
            CompoundTag source = list.getCompound(index);
            BlockPos pos = readPosition(source);
            if (pos == null) {
                continue;
            }
            // Nested entries keep their NBT under Data. Flat entries are the NBT itself, so the
            // whole compound is copied.
            CompoundTag data = source.contains("Data", Tag.TAG_COMPOUND)
                    ? source.getCompound("Data").copy()
                    : source.copy();
            // Id takes precedence over id, and a non-empty result is stored under the lowercase id
            // key.
            String id = source.contains("Id", Tag.TAG_STRING) ? source.getString("Id") : source.getString("id");
            if (!id.isEmpty()) {
                data.putString("id", id);
            }
            // The position and wrapper keys are removed so that the stored NBT carries only
            // block-entity data. The x, y and z keys of flat entries are kept.
            data.remove("Pos");
            data.remove("Data");
            data.remove("Id");
            result.put(pos, data);
        }
        return result;
    }

    /**
     * Vanilla entities need both a three-double pos and an nbt compound; entries missing either
     * are dropped.
     */
    private static List<ParsedSchematic.EntityEntry> readVanillaEntities(ListTag list) {
        List<ParsedSchematic.EntityEntry> result = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.getCompound(index);
            ListTag pos = entry.getList("pos", Tag.TAG_DOUBLE);
            if (pos.size() == 3 && entry.contains("nbt", Tag.TAG_COMPOUND)) {
                result.add(new ParsedSchematic.EntityEntry(
                        new Vec3(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2)),
                        entry.getCompound("nbt").copy()
                ));
            }
        }
        return result;
    }

    /**
     * Sponge entities use the same Data and Id unwrapping as block entities, but the Pos key is
     * left in the copied data.
     */
    private static List<ParsedSchematic.EntityEntry> readSpongeEntities(ListTag list) {
        List<ParsedSchematic.EntityEntry> result = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            CompoundTag source = list.getCompound(index);
            Vec3 pos = readEntityPosition(source);
            if (pos == null) {
                continue;
            }
            CompoundTag data = source.contains("Data", Tag.TAG_COMPOUND) ? source.getCompound("Data").copy() : source.copy();
            String id = source.contains("Id", Tag.TAG_STRING) ? source.getString("Id") : source.getString("id");
            if (!id.isEmpty()) {
                data.putString("id", id);
            }
            result.add(new ParsedSchematic.EntityEntry(pos, data));
        }
        return result;
    }

    /**
     * Legacy entities are whole entity compounds. The full copy is kept as data, and its Pos
     * supplies the placement position.
     */
    private static List<ParsedSchematic.EntityEntry> readLegacyEntities(ListTag list) {
        List<ParsedSchematic.EntityEntry> result = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            CompoundTag data = list.getCompound(index).copy();
            Vec3 pos = readEntityPosition(data);
            if (pos != null) {
                result.add(new ParsedSchematic.EntityEntry(pos, data));
            }
        }
        return result;
    }

    /**
     * Accepts a three-int Pos array or numeric x, y and z keys. It returns null when neither is
     * present, and callers treat null as a skip.
     */
    private static BlockPos readPosition(CompoundTag tag) {
        int[] pos = tag.getIntArray("Pos");
        if (pos.length == 3) {
            return new BlockPos(pos[0], pos[1], pos[2]);
        }
        if (tag.contains("x", Tag.TAG_ANY_NUMERIC) && tag.contains("y", Tag.TAG_ANY_NUMERIC) && tag.contains("z", Tag.TAG_ANY_NUMERIC)) {
            return new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
        }
        return null;
    }

    /**
     * Entity positions may be stored under Pos as a three-int array or as a list of three doubles;
     * anything else yields null.
     */
    private static Vec3 readEntityPosition(CompoundTag tag) {
        int[] intPos = tag.getIntArray("Pos");
        if (intPos.length == 3) {
            return new Vec3(intPos[0], intPos[1], intPos[2]);
        }
        ListTag doubles = tag.getList("Pos", Tag.TAG_DOUBLE);
        return doubles.size() == 3 ? new Vec3(doubles.getDouble(0), doubles.getDouble(1), doubles.getDouble(2)) : null;
    }

    /**
     * Requires exactly three entries; description only shapes the error message.
     */
    private static int[] readIntList(ListTag list, String description) throws SchematicReadException {
        if (list.size() != 3) {
            throw new SchematicReadException("Invalid " + description);
        }
        return new int[] {list.getInt(0), list.getInt(1), list.getInt(2)};
    }

    private static int positiveDimension(CompoundTag tag, String key) throws SchematicReadException {
        // A dimension is read as a short first. A zero or negative result, such as from a missing
        // key, falls back to reading the key as an int, and if that is still not positive the file
        // is rejected.
        int value = tag.getShort(key);
        if (value <= 0) {
            value = tag.getInt(key);
        }
        if (value <= 0) {
            throw new SchematicReadException("Invalid " + key + " dimension");
        }
        return value;
    }

    private static void validateDimensions(int width, int height, int length) throws SchematicReadException {
        try {
            // multiplyExact throws ArithmeticException on int overflow, which is caught below and
            // wrapped.
            int volume = Math.multiplyExact(Math.multiplyExact(width, height), length);
            // The sign checks sit next to the volume check because two negative sides can give a
            // positive product.
            if (width <= 0 || height <= 0 || length <= 0 || volume > SchematicSpawner.MAX_VOLUME) {
                throw new SchematicReadException("Invalid or oversized schematic dimensions");
            }
        } catch (ArithmeticException exception) {
            throw new SchematicReadException("Schematic dimensions overflow", exception);
        }
    }

    // Decodes the Sponge block data: one VarInt palette index per block
    private static int[] decodeVarInts(byte[] encoded, int expected) throws SchematicReadException {
        // Each byte adds its low seven bits at the current shift, and a byte with the high bit
        // clear ends the number. For example, 0xAC 0x02 decodes to 0x2C + (2 << 7) = 300.
        int[] result = new int[expected];
        int output = 0;
        int value = 0;
        int shift = 0;
        for (byte current : encoded) {
            value |= (current & 0x7F) << shift;
            if ((current & 0x80) == 0) {
                if (output >= expected) {
                    throw new SchematicReadException("Too many block indices in Sponge schematic");
                }
                result[output++] = value;
                value = 0;
                shift = 0;
            } else {
                shift += 7;
                // A shift above 28 means a sixth continuation byte, which is more than an int can
                // hold.
                if (shift > 28) {
                    throw new SchematicReadException("Invalid VarInt in Sponge schematic");
                }
            }
        }
        // A nonzero shift means the data ended in the middle of a number, and a short count means
        // there are too few blocks.
        if (output != expected || shift != 0) {
            throw new SchematicReadException("Sponge block data length does not match dimensions");
        }
        return result;
    }
}
