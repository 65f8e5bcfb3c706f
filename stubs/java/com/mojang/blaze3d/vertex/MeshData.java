// Stand-in for Blaze3D's MeshData: the finished vertices of one BufferBuilder.
package com.mojang.blaze3d.vertex;

import java.util.List;
import java.util.Locale;

/**
 * Blaze3D's MeshData holds native vertex buffers and must be closed; this stub holds floats and
 * has no close.
 */
public final class MeshData {
    private final VertexFormat.Mode mode;
    private final List<float[]> vertices;

    MeshData(VertexFormat.Mode mode, List<float[]> vertices) {
        this.mode = mode;
        this.vertices = List.copyOf(vertices);
    }

    public int vertexCount() {
        return vertices.size();
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /** "(minX,minY,minZ) -> (maxX,maxY,maxZ)" of the transformed positions, two decimals. */
    public String bounds() {
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (float[] v : vertices) {
            for (int i = 0; i < 3; i++) {
                min[i] = Math.min(min[i], v[i]);
                max[i] = Math.max(max[i], v[i]);
            }
        }
        return String.format(Locale.ROOT, "(%.2f,%.2f,%.2f) -> (%.2f,%.2f,%.2f)", min[0], min[1], min[2], max[0], max[1], max[2]);
    }
}
