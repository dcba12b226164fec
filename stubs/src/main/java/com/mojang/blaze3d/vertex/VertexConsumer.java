// Stand-in for Mojang's VertexConsumer: takes vertices, each moved by the given matrix.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int argb);
}
