// Stand-in for the game's ItemStack: one item of a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public record ItemStack(Block item) {
}
