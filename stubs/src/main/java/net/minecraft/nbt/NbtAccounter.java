// Stand-in for the game's NbtAccounter: the most bytes that one read may build.
package net.minecraft.nbt;

public record NbtAccounter(long maxBytes) {
    public static NbtAccounter create(long maxBytes) {
        return new NbtAccounter(maxBytes);
    }
}
