/*
 * Drives the schematic browser as a player would: opening it from the pause menu and from the
 * Worldshaper screen, listing, filtering and selecting files, and drawing thumbnails. Each test
 * starts a fresh game in a temporary folder and writes rows of stone with schematic(). It then
 * checks widgets, the strings of a rendered frame or the vertices buffered for the gui type.
 */
package ru.elsavik.worldshaperschematics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.elsavik.worldshaperschematics.TestGame.run;
import static ru.elsavik.worldshaperschematics.TestGame.widget;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.RenderType;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.elsavik.worldshaperschematics.TestGame;

class SchematicBrowserTest {
    /**
     * schematic() fills in the width and the blocks, each using palette entry 0.
     */
    private static final String STONE = "{size:[%d,1,1],palette:[{Name:\"minecraft:stone\"}],blocks:[%s]}";

    @TempDir
    Path gameDir;

    @BeforeEach
    void start() throws Exception {
        TestGame.start(gameDir);
    }

    /**
     * Writes a row of width stone blocks along x; for width 2 the list is
     * {pos:[0,0,0],state:0},{pos:[1,0,0],state:0}.
     */
    private Path schematic(String name, int width) throws Exception {
        StringBuilder blocks = new StringBuilder();
        for (int x = 0; x < width; x++) {
            blocks.append(x == 0 ? "" : ",").append("{pos:[").append(x).append(",0,0],state:0}");
        }
        return TestGame.write(gameDir.resolve("schematics").resolve(name), STONE.formatted(width, blocks));
    }

    /**
     * Cards are told apart from other widgets by their height of 76, and their labels come back in
     * screen order.
     */
    private static List<String> cards() {
        return Minecraft.getInstance().screen.children().stream().filter(widget -> widget.getHeight() == 76)
                .map(widget -> widget.getMessage().getString()).toList();
    }

    /**
     * Renders a frame first so the vertices are the current screen's; the list is empty if nothing
     * was drawn for the gui type.
     */
    private static List<Vector3f> guiVertices() {
        Main.frame();
        return Minecraft.getInstance().renderBuffers().bufferSource().vertices.getOrDefault(RenderType.gui(), List.of());
    }

    @Test
    void pauseMenuAndWorldshaperScreenOpenTheBrowser() {
        run("pause");
        AbstractWidget mods = widget("Mods");
        AbstractWidget schematics = widget("Schematics");
        assertEquals(98, mods.getWidth());
        // The Schematics button sits 106 to the right of the 98-wide Mods button, leaving an
        // 8-pixel gap.
        assertEquals(mods.getX() + 106, schematics.getX());

        run("press Schematics");
        assertInstanceOf(SchematicBrowserScreen.class, Minecraft.getInstance().screen);
        assertTrue(Minecraft.getInstance().screen.isPauseScreen());
        run("press ×");
        assertInstanceOf(PauseScreen.class, Minecraft.getInstance().screen);

        run("worldshaper", "press Schematics");
        assertInstanceOf(SchematicBrowserScreen.class, Minecraft.getInstance().screen);
        assertFalse(Minecraft.getInstance().screen.isPauseScreen());
    }

    @Test
    void listsSearchesScrollsAndSelects() throws Exception {
        // The expected cards leave out uploaded/hidden.nbt and notes.txt and sort the rest by
        // path, with six shown at once.
        for (String name : List.of("b.nbt", "deep/er/c.schem", "uploaded/hidden.nbt", "a.nbt", "notes.txt", "e.nbt", "f.nbt", "g.nbt", "h.nbt")) {
            schematic(name, 1);
        }
        run("pause", "press Schematics");
        assertEquals(List.of("a.nbt", "b.nbt", "deep/er/c.schem", "e.nbt", "f.nbt", "g.nbt"), cards());

        // One scroll step down shows the last four cards.
        run("scroll 300 150 -1");
        assertEquals(List.of("e.nbt", "f.nbt", "g.nbt", "h.nbt"), cards());
        AbstractWidget search = widget("Search schematics...");
        // Every listed name has a dot, so this filter keeps them all and the list is back at its
        // first card.
        run("click " + (search.getX() + 2) + " " + (search.getY() + 2), "type .");
        assertEquals("a.nbt", cards().get(0));
        // The query is now .sc, which is found only in the .schem file.
        run("type sc");
        assertEquals(List.of("deep/er/c.schem"), cards());

        assertFalse(widget("Choose Position").active);
        run("press deep/er/c.schem");
        assertTrue(widget("Choose Position").active);
        assertTrue(Main.frame().strings.stream().anyMatch(text -> text.text().equals("Selected: deep/er/c.schem")));
    }

    @Test
    void thumbnailDrawsOuterFacesUpToItsCapAndTurns() throws Exception {
        schematic("pair.nbt", 2);
        run("pause", "press Schematics");
        // Two blocks side by side show ten faces, four corners each; the two between them are hidden.
        List<Vector3f> before = List.copyOf(guiVertices());
        assertEquals(40, before.size());
        // Dragging across the thumbnail turns it, so the buffered vertices differ.
        run("drag 170 110 190 110");
        assertNotEquals(before, guiVertices());

        Files.delete(schematic("pair.nbt", 2));
        schematic("wide.nbt", 2000);
        // Refresh rescans the folder after pair.nbt is deleted and wide.nbt written; of the 2000 ×
        // 6 = 12000 faces, the 1999 touching pairs hide 3998.
        run("press Refresh");
        // A row of 2000 shows 8002 faces; every second one is kept, 4001 faces of four corners.
        assertEquals(16004, guiVertices().size());
    }

    @Test
    void unreadableFileShowsOnlyItsSizeLabel() throws Exception {
        Files.createDirectories(gameDir.resolve("schematics"));
        Files.writeString(gameDir.resolve("schematics/broken.schem"), "garbage");
        run("pause", "press Schematics");
        GuiGraphics frame = Main.frame();
        // An unreadable file buffers nothing for the gui type, yet its card still draws the label
        // 1×1×1.
        assertNull(Minecraft.getInstance().renderBuffers().bufferSource().vertices.get(RenderType.gui()));
        assertTrue(frame.strings.stream().anyMatch(text -> text.text().equals("1×1×1")));
    }
}
