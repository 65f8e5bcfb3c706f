// Stand-in for Minecraft's InventoryScreen: the survival inventory with its crafting grid and recipe-book button.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private final RecipeBookComponent recipeBookComponent = new RecipeBookComponent();

    public InventoryScreen(Player player) {
        // The player is ignored and a new menu is made, where the game uses the player's own
        // inventory menu.
        super(new InventoryMenu(), Component.literal("Crafting"));
    }

    /** Under 379 wide an open book covers the panel; otherwise the panel moves right of it. */
    @Override
    protected void init() {
        super.init();
        recipeBookComponent.init(width, height, width < 379);
        leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
        addRenderableWidget(new RecipeBookButton(leftPos + 104, height / 2 - 22, button -> {
            recipeBookComponent.toggleVisibility();
            leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
            button.setX(leftPos + 104);
            button.setY(height / 2 - 22);
        }));
        addWidget(recipeBookComponent);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Unlike the game, no player model is drawn beside the crafting grid.
        super.render(g, mouseX, mouseY, partialTick);
        recipeBookComponent.render(g, mouseX, mouseY, partialTick);
    }

    /** Only the crafting title; the survival inventory has no "Inventory" label. */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title.getVisualOrderText(), 97, 8, 0xFF404040, false);
    }

    /** The 20x18 green-book image button. */
    private static final class RecipeBookButton extends Button {
        RecipeBookButton(int x, int y, OnPress onPress) {
            super(x, y, 20, 18, Component.literal("Show Recipes"), onPress, DEFAULT_NARRATION);
        }

        @Override
        protected void renderContents(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = getX(), y = getY();
            g.fill(x + 3, y + 2, x + 17, y + 16, isHoveredOrFocused() ? 0xFF5FD05F : 0xFF2F8F2F);
            g.fill(x + 9, y + 2, x + 11, y + 16, 0xFF1F5F1F);
        }
    }
}
