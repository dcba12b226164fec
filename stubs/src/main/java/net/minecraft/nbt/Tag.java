// Stand-in for the game's NBT tag: the type ids; values are kept as plain Java objects
// (Byte, Short, Integer, Long, Float, Double, byte[], String, ListTag, CompoundTag, int[], long[]).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.List;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_SHORT = 2;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_BYTE_ARRAY = 7;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
    int TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    List<Class<?>> TYPES = List.of(Void.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class,
            byte[].class, String.class, ListTag.class, CompoundTag.class, int[].class, long[].class);

    Tag copy();

    static int typeOf(Object value) {
        return value == null ? 0 : TYPES.indexOf(value.getClass());
    }

    static boolean matches(Object value, int type) {
        return type == TAG_ANY_NUMERIC ? value instanceof Number : value != null && typeOf(value) == type;
    }

    static Object copyOf(Object value) {
        if (value instanceof Tag tag) {
            return tag.copy();
        }
        if (value instanceof byte[] bytes) {
            return bytes.clone();
        }
        if (value instanceof int[] ints) {
            return ints.clone();
        }
        return value instanceof long[] longs ? longs.clone() : value;
    }

    /**
     * Numbers print without the SNBT type suffix and arrays as plain brackets, unlike the game's
     * text form, so a byte 1 shows as 1, not 1b.
     */
    static String asString(Object value) {
        if (value instanceof String text) {
            return '"' + text + '"';
        }
        if (value instanceof byte[] bytes) {
            return Arrays.toString(bytes);
        }
        if (value instanceof int[] ints) {
            return Arrays.toString(ints);
        }
        return value instanceof long[] longs ? Arrays.toString(longs) : String.valueOf(value);
    }
}
