// Stand-in for Minecraft's EntityRenderState: what the renderer extracted from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public boolean isDiscrete;
    public int lightCoords;
}
