// Stand-in for Blaze3D's RenderPipeline: an immutable, named set of draw states, copied and changed through a builder.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    private final Identifier location;
    private final BlendFunction blend;
    private final boolean depthWrite;
    private final boolean cull;

    private RenderPipeline(Builder builder) {
        this.location = builder.location;
        this.blend = builder.blend;
        this.depthWrite = builder.depthWrite;
        this.cull = builder.cull;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        Builder copy = new Builder();
        copy.location = location;
        copy.blend = blend;
        copy.depthWrite = depthWrite;
        copy.cull = cull;
        return copy;
    }

    public Identifier getLocation() {
        return location;
    }

    public static final class Builder {
        private Identifier location;
        private BlendFunction blend;
        private boolean depthWrite = true;
        private boolean cull = true;

        private Builder() {
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withBlend(BlendFunction blend) {
            this.blend = blend;
            return this;
        }

        public Builder withDepthWrite(boolean depthWrite) {
            this.depthWrite = depthWrite;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        /**
         * Only a missing location is refused in this stub; Blaze3D's builder also refuses a
         * pipeline lacking a vertex shader, fragment shader or vertex format.
         */
        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("Missing location");
            return new RenderPipeline(this);
        }
    }
}
