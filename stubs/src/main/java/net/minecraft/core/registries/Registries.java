// Stand-in for the game's registry keys: here the key is the registry itself.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;

public final class Registries {
    public static final Registry<Block> BLOCK = BuiltInRegistries.BLOCK;
}
