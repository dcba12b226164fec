package ru.elsavik.worldshaperschematics;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.TagStringIO;

/** Writes schematic files for the tests from SNBT text, gzip-compressed as the game writes them. */
public final class SchematicFiles {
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
