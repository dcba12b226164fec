/*
 * Sends SpawnSchematicPayload requests as the client would and checks the chat replies and the
 * server level. It covers refusals for game mode, distance, file path and format, placement with
 * and without air, passengers and hanging entities under rotation, and agreement between placed
 * blocks and the preview box. Every test starts with hole.schem, a stone then an air cell along x,
 * and dirt on the air cell's spot.
 */
package ru.elsavik.worldshaperschematics.schematic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.elsavik.worldshaperschematics.TestGame.output;
import static ru.elsavik.worldshaperschematics.TestGame.run;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.elsavik.worldshaperschematics.TestGame;
import ru.elsavik.worldshaperschematics.network.SpawnSchematicPayload;

class SchematicSpawnerTest {
    private static final BlockPos ORIGIN = new BlockPos(2, 64, 2);

    @TempDir
    Path gameDir;
    private ServerLevel level;

    @BeforeEach
    void start() throws Exception {
        TestGame.start(gameDir);
        TestGame.write(gameDir.resolve("schematics/hole.schem"),
                "{Width:2s,Height:1s,Length:1s,Palette:{\"minecraft:air\":0,\"minecraft:stone\":1},BlockData:[B;1b,0b]}");
        Files.writeString(gameDir.resolve("schematics/notes.txt"), "text");
        level = PacketDistributor.serverPlayer.serverLevel();
        // The dirt shows whether the air cell was placed; it is the only block set before any
        // request.
        level.setBlock(ORIGIN.offset(1, 0, 0), Blocks.DIRT.defaultBlockState(), 0);
    }

    /**
     * Sends a request at ORIGIN with rotation 0 and returns what the game printed for it.
     */
    private String send(String file, boolean includeAir) {
        PacketDistributor.sendToServer(new SpawnSchematicPayload(file, ORIGIN, 0, includeAir));
        return output();
    }

    @Test
    void refusesBadRequestsAndPlacesNothing() {
        run("gamemode survival");
        assertEquals("[chat] You need creative mode and operator rights to place schematics.\n", send("hole.schem", false));
        run("gamemode creative", "tp 300 64 0");
        assertEquals("[chat] You are too far from the placement position.\n", send("hole.schem", false));
        run("tp 0 64 0");
        String outside = "[chat] That file is not in the schematics folder.\n";
        // A relative escape, an absolute path into the folder and a missing file all get the same
        // reply.
        assertEquals(outside, send("../hole.schem", false));
        assertEquals(outside, send(gameDir.resolve("schematics/hole.schem").toAbsolutePath().toString(), false));
        assertEquals(outside, send("missing.schem", false));
        assertEquals("[chat] Unsupported schematic format.\n", send("notes.txt", false));
        // Only the dirt from start() is in the level's states, so no refused request placed a
        // block.
        assertEquals(1, level.states.size());
    }

    @Test
    void airIsPlacedOnlyWhenChosen() {
        // Without air only the stone counts, and the dirt stays.
        assertEquals("[chat] Placed hole.schem: 1 blocks, 0 unknown blocks.\n", send("hole.schem", false));
        assertEquals("minecraft:dirt", level.getBlockState(ORIGIN.offset(1, 0, 0)).toString());
        send("hole.schem", true);
        assertEquals("minecraft:air", level.getBlockState(ORIGIN.offset(1, 0, 0)).toString());
        assertEquals("minecraft:stone", level.getBlockState(ORIGIN).toString());
    }

    @Test
    void entitiesKeepTheirRidersAndHangingFacesTurn() throws Exception {
        TestGame.write(gameDir.resolve("schematics/cart.nbt"), "{size:[1,1,1],palette:[{Name:\"minecraft:stone\"}],blocks:[],entities:["
                + "{pos:[0.5d,0.0d,0.5d],nbt:{id:\"minecraft:minecart\",Passengers:[{id:\"minecraft:pig\"}]}},"
                + "{pos:[0.5d,0.5d,0.9d],nbt:{id:\"minecraft:item_frame\",Facing:2b}},"
                + "{pos:[0.5d,0.5d,0.1d],nbt:{id:\"minecraft:painting\",facing:0b}}]}");
        // Rotation index 1 here is the clockwise quarter turn.
        PacketDistributor.sendToServer(new SpawnSchematicPayload("cart.nbt", ORIGIN, 1, false));

        // There are four entities: the minecart, its pig spawned as its own entity, the frame and
        // the painting.
        assertEquals(4, level.entities.size());
assertTrue(level.entities.get(1).toString().startsWith("minecraft:pig at 3.5 64.0 2.5 yaw 0.0 riding minecraft:minecart"));
        // A quarter turn clockwise: the frame on a north face now hangs east, the painting facing south now faces west.
        assertTrue(level.entities.get(2).data().toString().contains("Facing:5"));
        assertTrue(level.entities.get(3).data().toString().contains("facing:1"));
    }

    @Test
    void rotationTurnsBlocksAndThePreviewBoxAlike() {
        // A box 3 wide, 1 high and 2 long, with offset (1, 0, 2) and one stone at its local
        // origin.
        ParsedSchematic schematic = new ParsedSchematic(3, 1, 2, new BlockPos(1, 0, 2),
                List.of(new ParsedSchematic.BlockEntry(BlockPos.ZERO, Blocks.STONE.defaultBlockState(), null)), List.of(), 0);
        // Per rotation: the corner block, then the preview box's minimum and maximum.
        int[][] expected = {{1, 0, 2, 1, 0, 2, 3, 0, 3}, {1, 0, 1, 0, 0, 1, 1, 0, 3}, {4, 0, 1, 2, 0, 0, 4, 0, 1}, {2, 0, 4, 2, 0, 2, 3, 0, 4}};
        for (Rotation rotation : Rotation.values()) {
            // For NONE the corner is the offset (1, 0, 2), and the maximum is the offset plus
            // (width - 1, 0, length - 1), that is (3, 0, 3).
            int[] want = expected[rotation.ordinal()];
            BlockPos corner = schematic.previewPosition(BlockPos.ZERO, rotation);
            assertEquals(new BlockPos(want[0], want[1], want[2]), corner);
            assertEquals(new BlockPos(want[3], want[4], want[5]), schematic.previewMinimum(rotation));
            assertEquals(new BlockPos(want[6], want[7], want[8]), schematic.previewMaximum(rotation));
            schematic.place(level, ORIGIN, rotation, false);
            // The stone must land at ORIGIN plus the corner that previewPosition gave, which ties
            // placement to the preview.
            assertEquals(Blocks.STONE, level.getBlockState(ORIGIN.offset(corner)).getBlock(), rotation.name());
        }
    }
}
