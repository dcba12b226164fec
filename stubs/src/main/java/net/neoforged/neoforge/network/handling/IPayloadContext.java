// Stand-in for the loader's payload context: the player that sent the payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.Entity;

public interface IPayloadContext {
    Entity player();
}
