// Stand-in for the game's Camera: where the view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public record Camera(Vec3 getPosition) {
}
