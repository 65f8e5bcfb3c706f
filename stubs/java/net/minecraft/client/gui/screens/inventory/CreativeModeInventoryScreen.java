// Stand-in for Minecraft's CreativeModeInventoryScreen: the 195x136 creative panel with its tabs; the survival-inventory tab shows the player's slots.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static final int TAB_WIDTH = 26;
    private static final int TAB_HEIGHT = 32;
    /** The vanilla tabs, top row then bottom row; the last of each row sits at the right edge. */
    private static final List<String> TABS = List.of("Building Blocks", "Colored Blocks", "Natural Blocks",
            "Functional Blocks", "Redstone Blocks", "Saved Hotbars", "Search Items", "Tools & Utilities", "Combat",
            "Food & Drinks", "Ingredients", "Spawn Eggs", "Survival Inventory");
    /**
     * The game also has an Operator Utilities tab, shown only when enabled; it is absent here.
     */
    public static final int INVENTORY_TAB = TABS.size() - 1;
    /** The game reopens the tab selected last. */
    private static int selectedTab = 0;

    public CreativeModeInventoryScreen(Player player) {
        super(new ItemPickerMenu(), Component.literal("Creative"));
        imageWidth = 195;
        imageHeight = 136;
        menu.showTab(selectedTab);
    }

    public boolean isInventoryOpen() { return selectedTab == INVENTORY_TAB; }

    public void selectTab(int tab) {
        selectedTab = tab;
        menu.showTab(tab);
    }

    /** Top row: 6 tabs from the left, Search at the right; bottom row: 5 from the left, the inventory at the right. */
    private int tabX(int tab) {
        boolean top = tab < 7;
        int column = top ? tab : tab - 7;
        boolean right = tab == 6 || tab == INVENTORY_TAB;
        return leftPos + (right ? imageWidth - TAB_WIDTH + 1 : 27 * column);
    }

    private int tabY(int tab) {
        return tab < 7 ? topPos - 28 : topPos + imageHeight - 4;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x(), mouseY = event.y();
        for (int tab = 0; tab < TABS.size(); tab++) {
            if (event.button() == 0 && mouseX >= tabX(tab) && mouseX < tabX(tab) + TAB_WIDTH
                    && mouseY >= tabY(tab) && mouseY < tabY(tab) + TAB_HEIGHT) {
                // The game selects a tab only when the button is released over it; this stub
                // selects on the press.
                selectTab(tab);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        for (int tab = 0; tab < TABS.size(); tab++) {
            int x = tabX(tab), y = tabY(tab);
            boolean selected = tab == selectedTab;
            g.fill(x, y, x + TAB_WIDTH, y + TAB_HEIGHT - 4, selected ? 0xFFC6C6C6 : 0xFF8B8B8B);
            g.drawString(font, TABS.get(tab).substring(0, 1), x + 10, y + 10, selected ? 0xFF404040 : 0xFFE0E0E0, false);
        }
    }

    /** The tab's name, except on the inventory tab, which shows none. */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        if (!isInventoryOpen()) g.drawString(font, TABS.get(selectedTab), 8, 6, 0xFF404040, false);
    }

    /** The creative menu: an item grid, or on the inventory tab the player's armor, offhand, inventory; the hotbar always. */
    public static class ItemPickerMenu extends AbstractContainerMenu {
        void showTab(int tab) {
            slots.clear();
            if (tab == INVENTORY_TAB) {
                for (int i = 0; i < 4; i++)
                    addSlot(new Slot(54 + i / 2 * 54, 6 + i % 2 * 27)); // armor
                addSlot(new Slot(35, 20)); // offhand
                for (int i = 0; i < 27; i++)
                    addSlot(new Slot(9 + i % 9 * 18, 54 + i / 9 * 18)); // main inventory
                addSlot(new Slot(173, 112)); // destroy item
            } else {
                for (int i = 0; i < 45; i++)
                    addSlot(new Slot(9 + i % 9 * 18, 18 + i / 9 * 18)); // item grid
            }
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(9 + col * 18, 112)); // hotbar
        }
    }
}
