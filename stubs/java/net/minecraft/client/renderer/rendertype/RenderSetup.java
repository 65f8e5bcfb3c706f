// Stand-in for Minecraft's RenderSetup: the pipeline (and, in the game, textures and targets) a RenderType draws with.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderSetup {
    final RenderPipeline pipeline;

    private RenderSetup(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public static RenderSetupBuilder builder(RenderPipeline pipeline) {
        return new RenderSetupBuilder(pipeline);
    }

    public static final class RenderSetupBuilder {
        private final RenderPipeline pipeline;

        private RenderSetupBuilder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline);
        }
    }
}
