// Stand-in for the game's CompoundTag. As in the game, a missing key or one of another type reads
// as 0, "", an empty array or an empty tag, and a numeric getter reads any numeric tag, converted.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean contains(String key, int type) {
        return Tag.matches(values.get(key), type);
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    private Number number(String key) {
        return values.get(key) instanceof Number number ? number : 0;
    }

    public short getShort(String key) {
        return number(key).shortValue();
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public String getString(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    public byte[] getByteArray(String key) {
        return values.get(key) instanceof byte[] bytes ? bytes : new byte[0];
    }

    public int[] getIntArray(String key) {
        return values.get(key) instanceof int[] ints ? ints : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The list when its elements are of the given type (or it is empty), else an empty list. */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type) ? list : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.put(key, Tag.copyOf(value)));
        return copy;
    }

    @Override
    public String toString() {
        return new TreeMap<>(values).entrySet().stream().map(entry -> entry.getKey() + ":" + Tag.asString(entry.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }
}
