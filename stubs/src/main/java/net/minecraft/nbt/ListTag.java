// Stand-in for the game's ListTag: elements of one type, with the game's defaults for a wrong index or type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag implements Tag {
    private final List<Object> values = new ArrayList<>();

    /**
     * Accepts any value with no check against the type of the elements already held, unlike the
     * game's list, which rejects a tag of another type.
     */
    public void add(Object value) {
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int elementType() {
        return values.isEmpty() ? 0 : Tag.typeOf(values.get(0));
    }

    private Object at(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    public CompoundTag getCompound(int index) {
        return at(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(int index) {
        return at(index) instanceof ListTag list ? list : new ListTag();
    }

    public int getInt(int index) {
        return at(index) instanceof Integer value ? value : 0;
    }

    public double getDouble(int index) {
        return at(index) instanceof Double value ? value : 0;
    }

    public float getFloat(int index) {
        return at(index) instanceof Float value ? value : 0;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        values.forEach(value -> copy.add(Tag.copyOf(value)));
        return copy;
    }

    @Override
    public String toString() {
        return values.stream().map(Tag::asString).collect(Collectors.joining(",", "[", "]"));
    }
}
