// Stand-in for the game's LevelRenderer: a box outline as the twelve edges' line vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public final class LevelRenderer {
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
        int color = (int) (alpha * 255) << 24 | (int) (red * 255) << 16 | (int) (green * 255) << 8 | (int) (blue * 255);
        double[] xs = {box.minX(), box.maxX()};
        double[] ys = {box.minY(), box.maxY()};
        double[] zs = {box.minZ(), box.maxZ()};
        for (int corner = 0; corner < 8; corner++) {
            for (int axis = 0; axis < 3; axis++) {
                // Each edge runs from a corner on the low side of an axis to its twin on the high side.
                if ((corner >> axis & 1) == 0) {
                    int twin = corner | 1 << axis;
                    consumer.addVertex(poseStack.last().pose(), (float) xs[corner & 1], (float) ys[corner >> 1 & 1], (float) zs[corner >> 2 & 1]).setColor(color);
                    consumer.addVertex(poseStack.last().pose(), (float) xs[twin & 1], (float) ys[twin >> 1 & 1], (float) zs[twin >> 2 & 1]).setColor(color);
                }
            }
        }
    }
}
