/*
 * Plays a placement from start to end: choosing a file in the browser, steering the preview with
 * keys, aiming and scrolling, and then placing or cancelling. The HUD is read back from rendered
 * frames. Every test starts a fresh game whose schematics folder holds stairs.schem, the two-block
 * row with a chest and an armour stand written by TestGame.
 */
package ru.elsavik.worldshaperschematics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.elsavik.worldshaperschematics.TestGame.output;
import static ru.elsavik.worldshaperschematics.TestGame.run;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.elsavik.worldshaperschematics.TestGame;

class SchematicPlacementTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void start() throws Exception {
        TestGame.start(gameDir);
        TestGame.stairsAndChest(gameDir.resolve("schematics/stairs.schem"));
    }

    /**
     * Renders one frame and returns the texts it drew, in order.
     */
    private static List<String> hud() {
        GuiGraphics frame = Main.frame();
        return frame.strings.stream().map(GuiGraphics.Drawn::text).toList();
    }

    /**
     * Runs the whole path from the pause menu to an active placement for the given card.
     */
    private static void choose(String card) {
        run("pause", "press Schematics", "press " + card, "press Choose Position");
    }

    @Test
    void placesTheChosenSchematicTurnedOnTheServer() {
        // Pressing the rotation button once before choosing gives the first of the two quarter
        // turns.
        run("pause", "press Schematics", "press stairs.schem", "press Rotation: 0°", "press Choose Position");
        assertNull(Minecraft.getInstance().screen);
        assertTrue(SchematicPlacementHandler.isActive());
        // The aim hits the top face of cell 3 63 4, and R adds a quarter turn before use.
        run("aim 3 63 4 up", "key R", "use");

        assertFalse(SchematicPlacementHandler.isActive());
        assertTrue(output().contains("[chat] Placed stairs.schem: 2 blocks, 0 unknown blocks.\n[actionbar] Placement request sent."));
        Level level = PacketDistributor.serverPlayer.serverLevel();
        // 90° from the browser and 90° more from R: the 2x1 row turned half round, at the rotated box corner
        // (2, 0, 1) from the aimed cell's top.
        assertEquals("minecraft:oak_stairs[facing=south,half=bottom]", level.getBlockState(new BlockPos(6, 64, 5)).toString());
        // The two cells swap ends around the corner (5, 64, 5): the stairs from x 0 land at 6 and
        // the chest from x 1 at 5. The armour stand's 0.5 1.0 0.5 becomes 6.5 65.0 5.5, with its
        // yaw turned from 0 to 180.
        assertEquals("minecraft:chest[facing=south]", level.getBlockState(new BlockPos(5, 64, 5)).toString());
        assertTrue(level.getBlockEntity(new BlockPos(5, 64, 5)).data().toString().contains("minecraft:apple"));
        assertEquals("minecraft:armor_stand at 6.5 65.0 5.5 yaw 180.0", level.entities.get(0).toString().replaceAll(" \\{.*", ""));
    }

    @Test
    void controlsMoveThePreviewWithinTheirLimits() {
        choose("stairs.schem");
        List<String> first = hud();
        assertTrue(first.contains("File: stairs.schem"));
        // Nothing aimed: five blocks ahead of the eyes (0.5 65.62 0.5), looking south.
        assertTrue(first.contains("Position: 0 65 5"));

        // Seventy presses of UP and PAGE_UP stop at a nudge of 64: PAGE_UP raises y and UP lowers
        // z.
        for (int press = 0; press < 70; press++) {
            run("key UP", "key PAGE_UP");
        }
        assertTrue(hud().contains("Rotation: 0°  Nudge: 0 64 -64  Snap: ON"));
        // After HOME and a tick the position is the cell above the aimed face, with no nudge left.
        run("key HOME", "aim 3 63 4 up");
        run("tick");
        assertTrue(hud().contains("Position: 3 64 4"));
        // After G, scroll steps move the position along the look, and a hundred steps each way
        // stop at z 96 and z 2.
        run("key G");
        for (int step = 0; step < 100; step++) {
            run("scroll 0 0 1");
        }
        assertTrue(hud().contains("Position: 0 65 96"));
        for (int step = 0; step < 100; step++) {
            run("scroll 0 0 -1");
        }
        assertTrue(hud().contains("Position: 0 65 2"));

        // Drops what was printed so far, so the next check sees only the message from ESCAPE.
        output();
        run("key ESCAPE");
        assertInstanceOf(PauseScreen.class, Minecraft.getInstance().screen);
        assertFalse(SchematicPlacementHandler.isActive());
        assertEquals("[actionbar] Schematic placement cancelled.\n", output());
    }

    @Test
    void unreadableFileStartsNoPreview() throws Exception {
        Files.writeString(gameDir.resolve("schematics/broken.nbt"), "garbage");
        choose("broken.nbt");
        assertFalse(SchematicPlacementHandler.isActive());
        assertInstanceOf(SchematicBrowserScreen.class, Minecraft.getInstance().screen);
        assertTrue(output().contains("[chat] Could not preview the schematic: Cannot read NBT data"));
    }
}
