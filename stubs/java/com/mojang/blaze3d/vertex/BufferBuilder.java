// Stand-in for Blaze3D's BufferBuilder: collects transformed vertices and their colours until built into MeshData.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    /** Each vertex is {x, y, z, r, g, b, a}; colour is NaN until set. */
    private final List<float[]> vertices = new ArrayList<>();
    private boolean building = true;

    BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    /** Starts a vertex at the position transformed by the matrix; its colour follows with setColor. */
    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        checkLastVertex();
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        vertices.add(new float[]{p.x, p.y, p.z, Float.NaN, Float.NaN, Float.NaN, Float.NaN});
        return this;
    }

    public BufferBuilder setColor(float red, float green, float blue, float alpha) {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building!");
        float[] v = vertices.get(vertices.size() - 1);
        // Colour stays as these floats; the game packs it into bytes.
        v[3] = red;
        v[4] = green;
        v[5] = blue;
        v[6] = alpha;
        return this;
    }

    /** Finishes the mesh; an empty builder throws, as in the game. */
    public MeshData buildOrThrow() {
        if (!building) throw new IllegalStateException("Not building!");
        checkLastVertex();
        building = false;
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(mode, vertices);
    }

    private void checkLastVertex() {
        if (!vertices.isEmpty() && format.has("Color") && Float.isNaN(vertices.get(vertices.size() - 1)[3]))
            throw new IllegalStateException("Missing elements in vertex: Color");
    }
}
