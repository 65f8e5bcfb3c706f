// Stand-in for Blaze3D's DefaultVertexFormat: the vertex layouts the mod builds meshes with.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat(List.of("Position", "Color"));

    private DefaultVertexFormat() {
    }
}
