// Stand-in for Minecraft's ItemStack: an item with a count.
package net.minecraft.world.item;

public final class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int amount) { count -= amount; }
    /**
     * Air is not treated as empty here, unlike the game.
     */
    public boolean isEmpty() { return item == null || count <= 0; }
    public ItemStack copy() { return new ItemStack(item, count); }

    @Override public String toString() { return getCount() + " " + item; }
}
