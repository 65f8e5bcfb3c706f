// Stand-in for Minecraft's AvatarRenderState: the render state of a player-shaped entity, with its entity id.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends EntityRenderState {
    public int id;
}
