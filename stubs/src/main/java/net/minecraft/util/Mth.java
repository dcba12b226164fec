// Stand-in for the game's Mth: the clamp that the mod calls.
package net.minecraft.util;

public final class Mth {
    public static int clamp(int value, int min, int max) {
        return Math.min(max, Math.max(min, value));
    }
}
