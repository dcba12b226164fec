// Stand-in for the game's block renderer: a block's model is a unit cube, whose quads the model
// renderer hands on as four vertices each.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.level.block.state.BlockState;

public final class BlockRenderDispatcher {
    private static final float[][][] CUBE = {
            {{0, 0, 0}, {1, 0, 0}, {1, 0, 1}, {0, 0, 1}}, {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
            {{0, 0, 0}, {0, 1, 0}, {1, 1, 0}, {1, 0, 0}}, {{0, 0, 1}, {1, 0, 1}, {1, 1, 1}, {0, 1, 1}},
            {{0, 0, 0}, {0, 0, 1}, {0, 1, 1}, {0, 1, 0}}, {{1, 0, 0}, {1, 1, 0}, {1, 1, 1}, {1, 0, 1}}};

    public record BakedModel(float[][][] quads) {
    }

    public BakedModel getBlockModel(BlockState state) {
        // Every non-air state gets the same unit cube here, unlike the game, which looks up the
        // state's own baked model.
        return new BakedModel(state.isAir() ? new float[0][][] : CUBE);
    }

    public ModelBlockRenderer getModelRenderer() {
        return new ModelBlockRenderer();
    }

    public static final class ModelBlockRenderer {
        /**
         * Light and overlay are ignored here.
         */
        public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
                                float red, float green, float blue, int light, int overlay) {
            int color = 0xFF000000 | (int) (red * 255) << 16 | (int) (green * 255) << 8 | (int) (blue * 255);
            for (float[][] quad : model.quads()) {
                for (float[] vertex : quad) {
                    consumer.addVertex(pose.pose(), vertex[0], vertex[1], vertex[2]).setColor(color);
                }
            }
        }
    }
}
