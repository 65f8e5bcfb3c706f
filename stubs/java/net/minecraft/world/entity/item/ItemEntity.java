// Stand-in for Minecraft's ItemEntity: a stack lying on the ground.
package net.minecraft.world.entity.item;

import net.minecraft.world.item.ItemStack;

public class ItemEntity {
    private final ItemStack stack;

    public ItemEntity(ItemStack stack) {
        this.stack = stack;
    }

    /** What is still on the ground. */
    public ItemStack getItem() { return stack; }
}
