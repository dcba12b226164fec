// Stand-in for the game's buffer source: it keeps the vertices it receives per render type
// (moved by their matrix), so a frame's drawing can be counted and looked at.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, List<Vector3f>> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<Vector3f> batch = vertices.computeIfAbsent(type, key -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    batch.add(pose.transformPosition(new Vector3f(x, y, z)));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int argb) {
                    return this;
                }
            };
        }

        public void endBatch(RenderType type) {
        }
    }
}
