/*
 * Reads small schematics written as gzipped SNBT in each supported layout: the legacy .schematic,
 * Sponge versions 2 and 3, and the structure .nbt. It checks the parsed blocks, block entity data,
 * offsets, entities and unknown block count, plus the messages thrown for malformed files. Blocks
 * are looked up by position in the parsed list, so the tests do not depend on its order.
 */
package ru.elsavik.worldshaperschematics.schematic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.elsavik.worldshaperschematics.TestGame;

class SchematicReaderTest {
    @TempDir
    Path dir;

    private ParsedSchematic read(String name, String snbt) throws Exception {
        // Each call writes the file into the temporary folder and parses it against a fresh
        // ServerLevel.
        return SchematicReader.read(TestGame.write(dir.resolve(name), snbt), new ServerLevel());
    }

    /**
     * Throws NoSuchElementException if no entry has that position.
     */
    private static String stateAt(ParsedSchematic schematic, int x, int y, int z) {
        return schematic.blocks().stream().filter(entry -> entry.position().equals(new BlockPos(x, y, z)))
                .findFirst().orElseThrow().state().toString();
    }

    private static String dataAt(ParsedSchematic schematic, int x, int y, int z) {
        return schematic.blocks().stream().filter(entry -> entry.position().equals(new BlockPos(x, y, z)))
                .findFirst().orElseThrow().blockEntityData().toString();
    }

    @Test
    void readsLegacySchematic() throws Exception {
        // Ids 1 (stone), 1 raised to 257 by AddBlocks (unknown), 31:1 (grass) and 54 (chest).
        ParsedSchematic schematic = read("old.schematic", "{Width:2s,Height:1s,Length:2s,Blocks:[B;1b,1b,31b,54b],"
                + "Data:[B;0b,0b,1b,0b],AddBlocks:[B;16b],WEOffsetX:-1,WEOffsetY:0,WEOffsetZ:2,"
                + "TileEntities:[{id:\"minecraft:chest\",x:1,y:0,z:1,Items:[]}],"
                + "Entities:[{id:\"minecraft:pig\",Pos:[0.5d,0.0d,1.5d]}]}");

        assertEquals(4, schematic.volume());
        assertEquals("minecraft:stone", stateAt(schematic, 0, 0, 0));
        assertEquals("minecraft:air", stateAt(schematic, 1, 0, 0));
        assertEquals("minecraft:short_grass", stateAt(schematic, 0, 0, 1));
        assertEquals("minecraft:chest[facing=north]", stateAt(schematic, 1, 0, 1));
        // Legacy block entity data is kept whole, with id and x, y, z included.
        assertEquals("{Items:[],id:\"minecraft:chest\",x:1,y:0,z:1}", dataAt(schematic, 1, 0, 1));
        assertEquals(new BlockPos(-1, 0, 2), schematic.offset());
        assertEquals("0.5 0.0 1.5", schematic.entities().get(0).position().toString());
        assertEquals(1, schematic.unknownBlocks());
    }

    @Test
    void readsSpongeV2AndV3() throws Exception {
        // Palette index 200 leaves a gap and takes two VarInt bytes (-56, 1).
        String palette = "Palette:{\"minecraft:oak_stairs[facing=east,half=top]\":1,\"minecraft:chest[facing=south]\":200,"
                + "\"minecraft:made_up\":2,\"minecraft:air\":0},";
        // Five bytes hold four indices: 1, then 200 in two bytes, then 2 and 0.
        String data = "[B;1b,-56b,1b,2b,0b]";
        String entities = "Entities:[{Pos:[1.5d,1.0d,0.5d],Id:\"minecraft:pig\",Data:{Health:10.0f}}]";
        // Version 2 keeps palette, data and block entities at the top level, with the chest's
        // items beside its Pos; version 3 nests them under Schematic and Blocks, with the items
        // under Data.
        ParsedSchematic v2 = read("flat.schem", "{Version:2,Width:2s,Height:2s,Length:1s,Offset:[I;1,2,3]," + palette
                + "BlockData:" + data + ",BlockEntities:[{Pos:[I;1,0,0],Id:\"minecraft:chest\",Items:[]}]," + entities + "}");
        ParsedSchematic v3 = read("nested.schem", "{Schematic:{Version:3,Width:2s,Height:2s,Length:1s,Offset:[I;1,2,3],Blocks:{"
                + palette + "Data:" + data + ",BlockEntities:[{Pos:[I;1,0,0],Id:\"minecraft:chest\",Data:{Items:[]}}]}," + entities + "}}");

        for (ParsedSchematic schematic : new ParsedSchematic[] {v2, v3}) {
            assertEquals(4, schematic.volume());
            assertEquals("minecraft:oak_stairs[facing=east,half=top]", stateAt(schematic, 0, 0, 0));
            assertEquals("minecraft:chest[facing=south]", stateAt(schematic, 1, 0, 0));
            // Index 2 is (0,1,0) with x fastest and Width 2; made_up names no block, so that cell
            // reads as air and is the single unknown block.
            assertEquals("minecraft:air", stateAt(schematic, 0, 1, 0));
            // Both layouts give the chest's data without Pos and with Id turned into id, and the
            // entity's Data gains the id too.
            assertEquals("{Items:[],id:\"minecraft:chest\"}", dataAt(schematic, 1, 0, 0));
            assertEquals(new BlockPos(1, 2, 3), schematic.offset());
            assertEquals("{Health:10.0,id:\"minecraft:pig\"}", schematic.entities().get(0).data().toString());
            assertEquals("1.5 1.0 0.5", schematic.entities().get(0).position().toString());
            assertEquals(1, schematic.unknownBlocks());
        }
        // Negative palette indices are skipped, so the block falls back to air.
        assertEquals("minecraft:air", stateAt(read("negative.schem",
                "{Width:1s,Height:1s,Length:1s,Palette:{\"minecraft:stone\":-7},BlockData:[B;0b]}"), 0, 0, 0));
    }

    @Test
    void readsStructureWithFirstOfSeveralPalettes() throws Exception {
        // Only the first of the two palettes is used, so dirt never appears; the entry with state
        // 9 lies outside that palette and adds no block.
        ParsedSchematic schematic = read("house.nbt", "{DataVersion:3955,size:[2,1,1],"
                + "palettes:[[{Name:\"minecraft:stone\"},{Name:\"minecraft:chest\",Properties:{facing:\"west\"}},{Name:\"minecraft:nope\"},{Name:\"\"}],"
                + "[{Name:\"minecraft:dirt\"}]],"
                + "blocks:[{pos:[0,0,0],state:0},{pos:[1,0,0],state:1,nbt:{id:\"minecraft:chest\",Items:[]}},{pos:[0,0,0],state:9}],"
                + "entities:[{pos:[0.5d,0.0d,0.5d],blockPos:[0,0,0],nbt:{id:\"minecraft:armor_stand\"}}]}");

        assertEquals(2, schematic.volume());
        assertEquals(2, schematic.blocks().size());
        assertEquals("minecraft:stone", stateAt(schematic, 0, 0, 0));
        assertEquals("minecraft:chest[facing=west]", stateAt(schematic, 1, 0, 0));
        assertEquals("{Items:[],id:\"minecraft:chest\"}", dataAt(schematic, 1, 0, 0));
        assertEquals("{id:\"minecraft:armor_stand\"}", schematic.entities().get(0).data().toString());
        assertEquals(1, schematic.unknownBlocks());
    }

    /**
     * Passes only if reading throws SchematicReadException with exactly this message.
     */
    private void assertFails(String name, String snbt, String message) {
        assertEquals(message, assertThrows(SchematicReadException.class, () -> read(name, snbt)).getMessage());
    }

    @Test
    void rejectsBadDimensionsAndArrays() {
        // Zero is refused for a dimension just as a negative value is.
        assertFails("zero.schematic", "{Width:0s,Height:1s,Length:1s,Blocks:[B;1b],Data:[B;0b]}", "Invalid Width dimension");
        assertFails("negative.schem", "{Width:1s,Height:-1s,Length:1s}", "Invalid Height dimension");
        // Each side is positive, but 2000 × 1000 × 2 is 4,000,000 cells, which is refused.
        assertFails("huge.schem", "{Width:2000s,Height:1000s,Length:2s}", "Invalid or oversized schematic dimensions");
        // The dimensions give two cells, but there is only one block id.
        assertFails("short.schematic", "{Width:2s,Height:1s,Length:1s,Blocks:[B;1b],Data:[B;0b,0b]}",
                "Legacy schematic block arrays do not match its dimensions");
        String sponge = "{Width:2s,Height:1s,Length:1s,Palette:{\"minecraft:stone\":0},BlockData:";
        assertFails("few.schem", sponge + "[B;0b]}", "Sponge block data length does not match dimensions");
        assertFails("many.schem", sponge + "[B;0b,0b,0b]}", "Too many block indices in Sponge schematic");
        // -128 is a byte with only the continuation bit set and nothing after it, so the VarInt
        // never ends and is reported as a length mismatch.
        assertFails("unfinished.schem", sponge + "[B;0b,-128b]}", "Sponge block data length does not match dimensions");
        // The palette value itself is checked, even though BlockData only uses index 0.
        assertFails("index.schem", "{Width:1s,Height:1s,Length:1s,Palette:{\"minecraft:stone\":2147483646},BlockData:[B;0b]}",
                "Sponge palette index out of range");
        assertFails("nopalette.schem", "{Width:1s,Height:1s,Length:1s,BlockData:[B;0b]}", "Sponge schematic has no palette or block data");
        assertFails("nopalette.nbt", "{size:[1,1,1],blocks:[]}", "Structure has no block palette");
        // size must have three values; two give Invalid size.
        assertFails("badsize.nbt", "{size:[1,1],palette:[{Name:\"minecraft:stone\"}]}", "Invalid size");
    }

    @Test
    void keepsBothFailuresOfAFileThatIsNotNbt() throws IOException {
        Path file = Files.writeString(dir.resolve("notes.nbt"), "not nbt");
        // The cause is an IOException carrying a second IOException as suppressed, so both read
        // failures are kept.
        SchematicReadException failure = assertThrows(SchematicReadException.class, () -> SchematicReader.read(file, new ServerLevel()));
        assertEquals("Cannot read NBT data", failure.getMessage());
        assertTrue(failure.getCause() instanceof IOException && failure.getCause().getSuppressed()[0] instanceof IOException);
    }
}
