// Stand-in for Minecraft's DeltaTracker: how far the current frame is between two game ticks.
package net.minecraft.client;

public final class DeltaTracker {
    private final float partialTick;

    public DeltaTracker(float partialTick) {
        this.partialTick = partialTick;
    }

    /** The partial tick of the frame being drawn; the host draws frames right at a tick (1.0). */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        // runsNormally is ignored, unlike in the game.
        return partialTick;
    }
}
