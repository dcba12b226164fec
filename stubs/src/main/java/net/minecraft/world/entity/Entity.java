// Stand-in for the game's Entity: a type id, its data, a position, a rotation and its riders.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final String typeId;
    private final CompoundTag data;
    private Vec3 position;
    private float yRot;
    private float xRot;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    public Entity(String typeId, CompoundTag data, Vec3 position, float yRot, float xRot) {
        this.typeId = typeId;
        this.data = data;
        moveTo(position.x, position.y, position.z, yRot, xRot);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        // Riders go where their vehicle goes.
        passengers.forEach(passenger -> passenger.moveTo(x, y, z, passenger.yRot, passenger.xRot));
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public Stream<Entity> getSelfAndPassengers() {
        return Stream.concat(Stream.of(this), passengers.stream().flatMap(Entity::getSelfAndPassengers));
    }

    /**
     * The yaw turned by the rotation. A hanging entity also turns the wall face it hangs on: an item
     * frame's "Facing" (a face by its index: down, up, north, south, west, east) and a painting's
     * "facing" (south, west, north, east: each a quarter turn clockwise from the one before).
     */
    public float rotate(Rotation rotation) {
        if (data.contains("Facing", Tag.TAG_ANY_NUMERIC)) {
            data.put("Facing", (byte) rotation.rotate(Direction.values()[Math.floorMod(data.getInt("Facing"), 6)]).ordinal());
        }
        if (data.contains("facing", Tag.TAG_ANY_NUMERIC)) {
            data.put("facing", (byte) Math.floorMod(data.getInt("facing") + rotation.ordinal(), 4));
        }
        return yRot + rotation.ordinal() * 90F;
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
        return typeId + " at " + position + " yaw " + yRot + (vehicle == null ? "" : " riding " + vehicle.typeId) + " " + data;
    }
}
