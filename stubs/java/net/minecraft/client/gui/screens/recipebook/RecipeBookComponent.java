// Stand-in for Minecraft's RecipeBookComponent: the recipe book panel beside a crafting screen, shown or hidden.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;

public class RecipeBookComponent implements Renderable, GuiEventListener {
    private static final int IMAGE_WIDTH = 147;
    private static final int IMAGE_HEIGHT = 166;
    /** Closed when the screen opens (the game remembers it in the player's recipe book; here each screen starts closed). */
    private boolean open;

    private int width;
    private int height;
    private boolean widthTooNarrow;

    public void init(int width, int height, boolean widthTooNarrow) {
        this.width = width;
        this.height = height;
        this.widthTooNarrow = widthTooNarrow;
    }

    public boolean isVisible() { return open; }

    public void toggleVisibility() { open = !open; }

    /** The container's left edge: centred, or pushed right of an open book when the screen is wide enough. */
    public int updateScreenPosition(int screenWidth, int imageWidth) {
        return open && !widthTooNarrow ? 177 + (screenWidth - imageWidth - 200) / 2 : (screenWidth - imageWidth) / 2;
    }

    private int left() { return (width - IMAGE_WIDTH) / 2 - (widthTooNarrow ? 0 : 86); }

    private int top() { return (height - IMAGE_HEIGHT) / 2; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!open) return;
        int x = left(), y = top();
        // Only a plain frame; the game draws the book texture, search box, tabs and recipe
        // buttons.
        g.fill(x, y, x + IMAGE_WIDTH, y + IMAGE_HEIGHT, 0xFF000000);
        g.fill(x + 1, y + 1, x + IMAGE_WIDTH - 1, y + IMAGE_HEIGHT - 1, 0xFFC6C6C6);
    }

    /** An open book takes clicks on its panel. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return isMouseOver(event.x(), event.y());
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return open && mouseX >= left() && mouseY >= top() && mouseX < left() + IMAGE_WIDTH && mouseY < top() + IMAGE_HEIGHT;
    }
}
