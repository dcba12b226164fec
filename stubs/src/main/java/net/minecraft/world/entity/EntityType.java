// Stand-in for the game's EntityType: loads an entity of a few known ids, at its Pos and Rotation, with its
// Passengers riding it.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class EntityType {
    private static final Set<String> KNOWN = Set.of("minecraft:armor_stand", "minecraft:pig", "minecraft:item_frame",
            "minecraft:minecart", "minecraft:painting");

    /** Null for an id that is not known. */
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> onLoaded) {
        String id = tag.getString("id");
        if (!KNOWN.contains(id)) {
            return null;
        }
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        Entity entity = onLoaded.apply(new Entity(id, tag, new Vec3(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2)),
                rotation.getFloat(0), rotation.getFloat(1)));
        ListTag passengers = tag.getList("Passengers", Tag.TAG_COMPOUND);
        for (int index = 0; index < passengers.size(); index++) {
            Entity passenger = loadEntityRecursive(passengers.getCompound(index), level, onLoaded);
            if (passenger != null) {
                passenger.startRiding(entity, true);
            }
        }
        return entity;
    }
}
