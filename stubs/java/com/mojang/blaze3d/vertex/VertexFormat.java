// Stand-in for Blaze3D's VertexFormat: the elements each vertex must carry, and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class VertexFormat {
    private final List<String> elements;

    VertexFormat(List<String> elements) {
        this.elements = List.copyOf(elements);
    }

    boolean has(String element) {
        return elements.contains(element);
    }

    public enum Mode { QUADS }
}
