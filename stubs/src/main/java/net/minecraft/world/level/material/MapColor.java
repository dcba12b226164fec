// Stand-in for the game's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public final int col;

    public MapColor(int col) {
        this.col = col;
    }
}
