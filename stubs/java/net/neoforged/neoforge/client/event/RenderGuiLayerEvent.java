// Stand-in for NeoForge's RenderGuiLayerEvent: fired around one HUD layer; cancelling Pre skips the layer.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final Identifier name;

    /**
     * Unlike NeoForge's event, no DeltaTracker or layer object is carried, so there is no
     * getPartialTick().
     */
    protected RenderGuiLayerEvent(GuiGraphics guiGraphics, Identifier name) {
        this.guiGraphics = guiGraphics;
        this.name = name;
    }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    public Identifier getName() { return name; }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphics guiGraphics, Identifier name) {
            super(guiGraphics, name);
        }
    }

    public static class Post extends RenderGuiLayerEvent {
        public Post(GuiGraphics guiGraphics, Identifier name) {
            super(guiGraphics, name);
        }
    }
}
