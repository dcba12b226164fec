package ru.elsavik.worldshaperschematics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.TagStringIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;

/**
 * The stand-in game as a player drives it, and schematic files written from SNBT text,
 * gzip-compressed as the game writes them.
 */
public final class TestGame {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();

    /** Loads the mod (once) and makes a new world in the game folder; output is kept from here on. */
    public static void start(Path gameDir) throws Exception {
        Main.out = new PrintStream(OUTPUT, true, StandardCharsets.UTF_8);
        Main.start(gameDir);
        OUTPUT.reset();
    }

    public static void run(String... commands) {
        for (String command : commands) {
            Main.run(command);
        }
    }

    /** What the game printed since the last call. */
    public static String output() {
        String text = OUTPUT.toString(StandardCharsets.UTF_8);
        OUTPUT.reset();
        return text;
    }

    public static AbstractWidget widget(String label) {
        return Minecraft.getInstance().screen.children().stream()
                .filter(widget -> widget.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    public static Path write(Path file, String snbt) throws IOException {
        Files.createDirectories(file.getParent());
        BinaryTagIO.writer().write(TagStringIO.get().asCompound(snbt), file, BinaryTagIO.Compression.GZIP);
        return file;
    }

    /** A Sponge v3 file: stairs facing north, a chest with an item beside them, an armour stand above. */
    public static Path stairsAndChest(Path file) throws IOException {
        return write(file, "{Schematic:{Version:3,Width:2s,Height:2s,Length:1s,Offset:[I;0,0,0],"
                + "Blocks:{Palette:{\"minecraft:air\":0,\"minecraft:oak_stairs[facing=north]\":1,\"minecraft:chest\":2},"
                + "Data:[B;1b,2b,0b,0b],BlockEntities:[{Pos:[I;1,0,0],Id:\"minecraft:chest\",Data:{Items:[{id:\"minecraft:apple\",count:1}]}}]},"
                + "Entities:[{Pos:[0.5d,1.0d,0.5d],Id:\"minecraft:armor_stand\",Data:{Rotation:[0.0f,0.0f]}}]}}");
    }
}
