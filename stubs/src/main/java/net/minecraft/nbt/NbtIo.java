// Stand-in for the game's NbtIo: the reading is done by adventure-nbt, whose tree is turned into
// the stand-in CompoundTag and ListTag.
package net.minecraft.nbt;

import java.io.IOException;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.ByteArrayBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongArrayBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public final class NbtIo {
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        // Only the byte limit is passed on, unlike the game's accounter, which also caps how
        // deeply tags may nest.
        return read(file, BinaryTagIO.reader(accounter.maxBytes()), BinaryTagIO.Compression.GZIP);
    }

    public static CompoundTag read(Path file) throws IOException {
        return read(file, BinaryTagIO.unlimitedReader(), BinaryTagIO.Compression.NONE);
    }

    /** Malformed data is an IOException, as in the game. */
    private static CompoundTag read(Path file, BinaryTagIO.Reader reader, BinaryTagIO.Compression compression) throws IOException {
        try {
            return convert(reader.read(file, compression));
        } catch (RuntimeException exception) {
            throw new IOException("Malformed NBT in " + file, exception);
        }
    }

    private static CompoundTag convert(CompoundBinaryTag source) {
        CompoundTag result = new CompoundTag();
        source.forEach(entry -> result.put(entry.getKey(), value(entry.getValue())));
        return result;
    }

    private static Object value(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag compound) {
            return convert(compound);
        }
        if (tag instanceof ListBinaryTag list) {
            ListTag result = new ListTag();
            list.forEach(element -> result.add(value(element)));
            return result;
        }
        if (tag instanceof NumberBinaryTag number) {
            return switch (number.type().id()) {
                case Tag.TAG_BYTE -> number.byteValue();
                case Tag.TAG_SHORT -> number.shortValue();
                case Tag.TAG_INT -> number.intValue();
                case Tag.TAG_LONG -> number.longValue();
                case Tag.TAG_FLOAT -> number.floatValue();
                default -> number.doubleValue();
            };
        }
        if (tag instanceof StringBinaryTag text) {
            return text.value();
        }
        if (tag instanceof ByteArrayBinaryTag bytes) {
            return bytes.value();
        }
        if (tag instanceof IntArrayBinaryTag ints) {
            return ints.value();
        }
        return tag instanceof LongArrayBinaryTag longs ? longs.value() : null;
    }
}
