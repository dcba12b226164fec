// Stand-in for the game's Entity: a type id, its data, a position and a rotation.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final String typeId;
    private final CompoundTag data;
    private Vec3 position;
    private float yRot;
    private float xRot;

    public Entity(String typeId, CompoundTag data, Vec3 position, float yRot, float xRot) {
        this.typeId = typeId;
        this.data = data;
        moveTo(position.x, position.y, position.z, yRot, xRot);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 position() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public CompoundTag data() {
        return data;
    }

    @Override
    public String toString() {
        return typeId + " at " + position + " yaw " + yRot + " " + data;
    }
}
