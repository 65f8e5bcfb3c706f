// Stand-in for Minecraft's ChatVisiblity (sic): which chat the player has chosen to see.
package net.minecraft.world.entity.player;

public enum ChatVisiblity {
    FULL, HIDDEN
}
