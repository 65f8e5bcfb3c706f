// Stand-in for Minecraft's AbstractContainerScreen: a centred container panel with the slots of its menu.
package net.minecraft.client.gui.screens.inventory;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected final T menu;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Background and panel, the widgets, then the labels over the panel. */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Unlike the game, this draws no items, slot highlight, carried stack or tooltips.
        super.render(g, mouseX, mouseY, partialTick);
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        renderLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // The panel is painted from the slot positions, where the game's subclasses draw their own
        // texture.
        g.drawImage("panel " + getClass().getSimpleName(), panelImage(), leftPos, topPos, imageWidth, imageHeight, 0xFFFFFFFF);
    }

    /** Drawn relative to the panel's corner. */
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Only the title; the game also draws the player inventory's label.
        g.drawString(font, title.getVisualOrderText(), 8, 6, 0xFF404040, false);
    }

    /** The vanilla container look, painted once per frame: a grey frame with a sunken 18x18 box for each slot. */
    private BufferedImage panelImage() {
        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
        fillImage(image, 0, 0, imageWidth, imageHeight, 0xFF000000);
        fillImage(image, 1, 1, imageWidth - 1, imageHeight - 1, 0xFFC6C6C6);
        for (Slot slot : menu.slots) {
            fillImage(image, slot.x - 1, slot.y - 1, slot.x + 17, slot.y + 17, 0xFF373737);
            fillImage(image, slot.x, slot.y, slot.x + 17, slot.y + 17, 0xFFFFFFFF);
            fillImage(image, slot.x, slot.y, slot.x + 16, slot.y + 16, 0xFF8B8B8B);
        }
        return image;
    }

    private static void fillImage(BufferedImage image, int x1, int y1, int x2, int y2, int color) {
        for (int y = Math.max(0, y1); y < Math.min(image.getHeight(), y2); y++)
            for (int x = Math.max(0, x1); x < Math.min(image.getWidth(), x2); x++)
                image.setRGB(x, y, color);
    }

    public int getGuiLeft() { return leftPos; }
    public int getGuiTop() { return topPos; }
    public int getXSize() { return imageWidth; }
    public T getMenu() { return menu; }

    /** Containers do not pause the game. */
    @Override
    public boolean isPauseScreen() { return false; }
}
