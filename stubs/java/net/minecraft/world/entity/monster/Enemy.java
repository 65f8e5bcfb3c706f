// Stand-in for Minecraft's Enemy marker: implemented by hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
