// Stand-in for Minecraft's KeyMapping: a named key binding and whether it is held.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;

    public boolean isDown() { return down; }

    /** Set by the input handling (here: the host's "hold"/"release" lines). */
    public void setDown(boolean down) { this.down = down; }
}
