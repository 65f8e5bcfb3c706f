// Stand-in for Minecraft's RenderType: a named render setup; draw() records the mesh it was given instead of using a GPU.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.vertex.MeshData;

import java.util.ArrayList;
import java.util.List;

public final class RenderType {
    private static final List<String> DRAW_LOG = new ArrayList<>();

    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    /** Logs "draw <name> (<pipeline>): <n> vertices <mode>, box (x,y,z) -> (x,y,z)" with the transformed positions. */
    public void draw(MeshData mesh) {
        synchronized (DRAW_LOG) {
            DRAW_LOG.add("draw " + name + " (" + setup.pipeline.getLocation() + "): " + mesh.vertexCount()
                    + " vertices " + mesh.mode() + ", box " + mesh.bounds());
        }
    }

    /** Returns the draws since the last call and forgets them. */
    public static List<String> drainDrawLog() {
        synchronized (DRAW_LOG) {
            List<String> drawn = new ArrayList<>(DRAW_LOG);
            DRAW_LOG.clear();
            return drawn;
        }
    }
}
