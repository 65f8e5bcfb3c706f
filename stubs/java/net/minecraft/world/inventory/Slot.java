// Stand-in for Minecraft's Slot: an item slot of a menu at its position inside the container panel.
package net.minecraft.world.inventory;

public class Slot {
    public final int x;
    public final int y;

    public Slot(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
