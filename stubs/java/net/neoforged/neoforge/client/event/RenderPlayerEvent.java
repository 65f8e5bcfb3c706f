// Stand-in for NeoForge's RenderPlayerEvent: fired around drawing a player (Post: after the model was submitted).
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.neoforged.bus.api.Event;

public abstract class RenderPlayerEvent<S> extends Event {
    private final S renderState;
    private final PoseStack poseStack;
    private final SubmitNodeCollector collector;
    private final float partialTick;

    protected RenderPlayerEvent(S renderState, PoseStack poseStack, SubmitNodeCollector collector, float partialTick) {
        this.renderState = renderState;
        this.poseStack = poseStack;
        this.collector = collector;
        this.partialTick = partialTick;
    }

    public S getRenderState() { return renderState; }

    public PoseStack getPoseStack() { return poseStack; }

    public SubmitNodeCollector getSubmitNodeCollector() { return collector; }

    public float getPartialTick() { return partialTick; }

    /**
     * No Pre here; NeoForge also fires a cancellable Pre, and both carry the player renderer too.
     */
    public static class Post<S> extends RenderPlayerEvent<S> {
        public Post(S renderState, PoseStack poseStack, SubmitNodeCollector collector, float partialTick) {
            super(renderState, poseStack, collector, partialTick);
        }
    }
}
