// Stand-in for the game's BlockEntity: it keeps the data it is loaded with. The chest's is a Container.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Clearable;

public class BlockEntity {
    private CompoundTag data = new CompoundTag();

    public void loadWithComponents(CompoundTag tag, Registry<?> registries) {
        data = tag.copy();
    }

    public void setChanged() {
    }

    public CompoundTag data() {
        return data;
    }

    public static final class Container extends BlockEntity implements Clearable {
        @Override
        public void clearContent() {
            data().remove("Items");
        }
    }
}
