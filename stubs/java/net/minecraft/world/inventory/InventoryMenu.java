// Stand-in for Minecraft's InventoryMenu: the survival inventory's 46 slots where the game places them.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        addSlot(new Slot(154, 28)); // crafting result
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 2; col++)
                addSlot(new Slot(98 + col * 18, 18 + row * 18)); // 2x2 crafting grid
        for (int i = 0; i < 4; i++)
            addSlot(new Slot(8, 8 + i * 18)); // armor
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(8 + col * 18, 84 + row * 18)); // main inventory
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(8 + col * 18, 142)); // hotbar
        addSlot(new Slot(77, 62)); // offhand
    }
}
