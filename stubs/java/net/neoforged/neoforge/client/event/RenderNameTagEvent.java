// Stand-in for NeoForge's RenderNameTagEvent: CanRender decides an entity's name tag text; DoRender fires as it is drawn.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderNameTagEvent extends Event {
    /** While the render state is extracted: the text the tag will show. */
    public static class CanRender extends RenderNameTagEvent {
        private final Entity entity;
        private Component content;

        public CanRender(Entity entity, Component content) {
            this.entity = entity;
            this.content = content;
        }

        public Entity getEntity() { return entity; }

        public Component getContent() { return content; }

        public void setContent(Component content) { this.content = content; }
    }

    /** When the tag is submitted, the pose at the entity; cancelling stops the vanilla tag. */
    public static class DoRender extends RenderNameTagEvent implements ICancellableEvent {
        private final EntityRenderState renderState;
        private final PoseStack poseStack;
        private final SubmitNodeCollector collector;
        private final CameraRenderState cameraRenderState;
        private final float partialTick;

        public DoRender(EntityRenderState renderState, PoseStack poseStack, SubmitNodeCollector collector,
                        CameraRenderState cameraRenderState, float partialTick) {
            this.renderState = renderState;
            this.poseStack = poseStack;
            this.collector = collector;
            this.cameraRenderState = cameraRenderState;
            this.partialTick = partialTick;
        }

        public EntityRenderState getEntityRenderState() { return renderState; }

        public PoseStack getPoseStack() { return poseStack; }

        public SubmitNodeCollector getSubmitNodeCollector() { return collector; }

        public CameraRenderState getCameraRenderState() { return cameraRenderState; }

        public float getPartialTick() { return partialTick; }
    }
}
