// Stand-in for Minecraft's RenderPipelines: the vanilla pipelines the mod draws with or derives from.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    /**
     * Only location and blend are set here; the game's pipelines also name shaders and vertex
     * formats.
     */
    public static final RenderPipeline LIGHTNING = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/lightning"))
            .withBlend(BlendFunction.LIGHTNING).build();
    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured"))
            .withBlend(BlendFunction.TRANSLUCENT).withDepthWrite(false).build();

    private RenderPipelines() {
    }
}
