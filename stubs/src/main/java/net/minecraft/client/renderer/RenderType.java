// Stand-in for the game's render types: a name for each batch.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    public static RenderType gui() {
        return new RenderType("gui");
    }

    public static RenderType lines() {
        return new RenderType("lines");
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent(" + texture + ")");
    }

    @Override
    public String toString() {
        return name;
    }
}
