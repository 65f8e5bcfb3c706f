// Stand-in for NeoForge's RegisterRenderPipelinesEvent: fired on the mod bus so mods register their render pipelines.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class RegisterRenderPipelinesEvent extends Event {
    private final List<RenderPipeline> pipelines = new ArrayList<>();

    public RegisterRenderPipelinesEvent() {
    }

    /** A location may be registered once. */
    public void registerPipeline(RenderPipeline pipeline) {
        for (RenderPipeline registered : pipelines)
            if (registered.getLocation().equals(pipeline.getLocation()))
                throw new IllegalStateException("Duplicate render pipeline " + pipeline.getLocation());
        pipelines.add(pipeline);
    }
}
