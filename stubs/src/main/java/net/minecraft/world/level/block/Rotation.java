// Stand-in for the game's Rotation, in the game's order.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    /** The direction turned clockwise a quarter turn per step of this rotation; up and down stay. */
    public Direction rotate(Direction direction) {
        for (int turn = 0; turn < ordinal(); turn++) {
            direction = direction.getClockWise();
        }
        return direction;
    }
}
