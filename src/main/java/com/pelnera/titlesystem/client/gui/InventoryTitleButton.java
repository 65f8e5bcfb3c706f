/*
 * Adds a button that opens TitleScreen to the survival and creative inventory screens. It places
 * the button in free space found by InventoryTitleLayout. Screen init adds the button, and each
 * render Pre event re-runs placement, which first shifts survival tabs aside to reserve slots. The
 * lowest-priority Post event draws the button again on top of everything, with its tooltip.
 * getControlBounds is the single source of position and visibility, and the JEI plugin reads it
 * too.
 */
package com.pelnera.titlesystem.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

public class InventoryTitleButton {
    /**
     * Shared by every inventory screen. Weak keys let old widgets drop out.
     */
    private static final InventoryTabBaselines ORIGINAL_TAB_X = new InventoryTabBaselines();

    /**
     * Returns the first TitleOpenButton among the screen's children, or null.
     */
    private static TitleOpenButton findButton(Screen screen) {
        for (var widget : screen.children())
            if (widget instanceof TitleOpenButton b)
                return b;
        return null;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInventoryInit(ScreenEvent.Init.Post event) {
        var screen = event.getScreen();
        if (!(screen instanceof InventoryScreen) && !(screen instanceof CreativeModeInventoryScreen))
            return;
        // Survival uses a 26x28 tab shape and creative a 20x18 box. Width 26 is what selects the
        // tab drawing in renderContents.
        var titleButton = new TitleOpenButton(0, 0,
                screen instanceof InventoryScreen ? 26 : 20,
                screen instanceof InventoryScreen ? 28 : 18,
                b -> {
                    // The press only acts while this screen is still open and the button is meant
                    // to be shown.
                    if (Minecraft.getInstance().screen == screen && getControlBounds(screen)[4] != 0)
                        Minecraft.getInstance().setScreen(new TitleScreen());
                });
        event.addListener(titleButton);
        // Placing the button right away keeps its first frame from drawing at 0, 0.
        update(screen);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInventoryPre(ScreenEvent.Render.Pre event) {
        // Placement runs before every frame, so position and visibility follow any change between
        // frames.
        update(event.getScreen());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onInventoryDraw(ScreenEvent.Render.Post event) {
        var screen = event.getScreen();
        var titleButton = findButton(screen);
        // Skips drawing when the button is missing, hidden, or has no free space this frame.
        if (titleButton == null || !titleButton.visible || getControlBounds(screen)[4] == 0)
            return;
        titleButton.render(event.getGuiGraphics(), event.getMouseX(), event.getMouseY(), 0);
        if (titleButton.isHovered())
            event.getGuiGraphics().setTooltipForNextFrame(Component.literal("Sol's Title System"),
                    event.getMouseX(), event.getMouseY());
    }

    private static void update(Screen screen) {
        var titleButton = findButton(screen);
        if (titleButton == null)
            return;
        // Tabs must be moved first, because getControlBounds counts every visible widget as
        // occupied space.
        reserveSurvivalSlots(screen);
        var b = getControlBounds(screen);
        titleButton.setX(b[0]);
        titleButton.setY(b[1]);
        titleButton.visible = b[4] != 0;
        // A hidden button is also made inactive, so it cannot be clicked.
        titleButton.active = titleButton.visible;
    }

    /**
     * Only in the survival inventory: collects the visible tab-like widgets. The leftmost
     * non-title tab within 12 pixels of the GUI's left edge becomes the anchor. Every tab other
     * than the title and leveling buttons is then placed with InventoryTitleLayout, leaving room
     * for the reserved slots.
     */
    private static void reserveSurvivalSlots(Screen screen) {
        if (!(screen instanceof InventoryScreen))
            return;
        var container = (AbstractContainerScreen<?>) screen;
        int left = container.getGuiLeft(), top = container.getGuiTop();
        List<AbstractWidget> tabs = new ArrayList<>();
        AbstractWidget first = null;
        boolean levelingVisible = false;
        for (var child : screen.children()) {
            if (!(child instanceof AbstractWidget widget) || !widget.visible
                    || !isSurvivalTab(widget, left, top, screen.width))
                continue;
            tabs.add(widget);
            if (isLevelingButton(widget))
                levelingVisible = true;
            if (!(widget instanceof TitleOpenButton) && Math.abs(widget.getX() - left) <= 12
                    && (first == null || widget.getX() < first.getX()))
                first = widget;
        }

        int rowY = first == null ? top - 28 : first.getY();
        // With no anchor tab, the layout assumes a relative x of 0 and a tab width of 28.
        int firstRelativeX = first == null ? 0 : ORIGINAL_TAB_X.getOrRemember(first, first.getX() - left);
        List<Integer> originalRelativeXs = new ArrayList<>();
        for (var tab : tabs)
            if (!(tab instanceof TitleOpenButton) && !isLevelingButton(tab))
                originalRelativeXs.add(ORIGINAL_TAB_X.getOrRemember(tab, tab.getX() - left));
        int pitch = InventoryTitleLayout.stablePitch(originalRelativeXs,
                firstRelativeX, first == null ? 28 : first.getWidth());
        // Reserves two slots when the leveling button is visible, one for it and one for the title
        // button; otherwise it reserves one.
        int reservedSlots = levelingVisible ? 2 : 1;

        for (var tab : tabs) {
            if (tab instanceof TitleOpenButton || isLevelingButton(tab))
                continue;
            // Working from the remembered original offset means repeated frames do not stack their
            // shifts.
            int originalRelativeX = ORIGINAL_TAB_X.getOrRemember(tab, tab.getX() - left);
            tab.setX(InventoryTitleLayout.prioritizedTabX(
                    left, originalRelativeX, firstRelativeX, pitch, reservedSlots));
        }
    }

    /**
     * A size-and-position test: 22 to 32 pixels wide, 28 to 36 tall, starting 24 to 36 pixels
     * above the GUI top. Its x must lie between 12 pixels left of the GUI and the screen's right
     * edge.
     */
    private static boolean isSurvivalTab(AbstractWidget widget, int left, int top, int screenWidth) {
        return widget.getWidth() >= 22 && widget.getWidth() <= 32
                && widget.getHeight() >= 28 && widget.getHeight() <= 36
                && widget.getY() >= top - 36 && widget.getY() <= top - 24
                && widget.getX() >= left - 12 && widget.getX() < screenWidth;
    }

    /**
     * The leveling button is matched by class name, so this code needs no compile-time reference
     * to it.
     */
    private static boolean isLevelingButton(Object widget) {
        return widget.getClass().getName().equals(
                "com.pelnera.levelingsystem.client.input.InventoryLevelingButton$LevelingOpenButton");
    }

    /**
     * Returns {x, y, width, height, shown}, where shown is 1 or 0. It returns all zeros for
     * non-inventory screens, for creative mode off the inventory tab, and for a visible recipe
     * book on a survival screen narrower than 379. It also returns all zeros when the layout finds
     * no free space.
     */
    public static int[] getControlBounds(Screen screen) {
        boolean creative = screen instanceof CreativeModeInventoryScreen;
        if (!(screen instanceof InventoryScreen) && !creative)
            return new int[]{0, 0, 0, 0, 0};
        if (creative && !((CreativeModeInventoryScreen) screen).isInventoryOpen())
            return new int[]{0, 0, 0, 0, 0};
        var container = (AbstractContainerScreen<?>) screen;
        int left = container.getGuiLeft(), top = container.getGuiTop();
        List<InventoryTitleLayout.Rect> occupied = new ArrayList<>();
        for (var child : screen.children()) {
            if (!creative && screen.width < 379 && child instanceof RecipeBookComponent component
                    && component.isVisible())
                return new int[]{0, 0, 0, 0, 0};
            // Every visible widget except the title button counts as occupied. The button itself
            // is excluded so it does not block its own spot.
            if (child instanceof AbstractWidget w && !(child instanceof TitleOpenButton) && w.visible)
                occupied.add(new InventoryTitleLayout.Rect(w.getX(), w.getY(), w.getWidth(), w.getHeight()));
        }
        for (Slot slot : container.getMenu().slots)
            occupied.add(new InventoryTitleLayout.Rect(left + slot.x - 1, top + slot.y - 1, 18, 18));
        var r = InventoryTitleLayout.find(creative, left, top, container.getXSize(),
                screen.width, screen.height, occupied);
        return r == null ? new int[]{0, 0, 0, 0, 0} : new int[]{r.x, r.y, r.width, r.height, 1};
    }

    static class TitleOpenButton extends Button {
        private static final Identifier ICON =
                Identifier.fromNamespaceAndPath("solstitlesystem", "textures/gui/title_emblem.png");
        private static final Identifier TAB_TEXTURE =
                Identifier.withDefaultNamespace("container/creative_inventory/tab_top_unselected_2");

        TitleOpenButton(int x, int y, int w, int h, OnPress onPress) {
            super(x, y, w, h, Component.literal("Sol's Title System"), onPress, DEFAULT_NARRATION);
        }

        @Override
        protected void renderContents(GuiGraphics g, int mx, int my, float pt) {
            int bx = getX(), by = getY();
            boolean hover = isHoveredOrFocused();
            // Only the survival button is 26 wide, so width alone picks the tab look.
            boolean tab = width == 26;
            if (tab) {
                // Draws the top 26x28 region of the 26x32 tab sprite.
                g.blitSprite(RenderPipelines.GUI_TEXTURED,
                        TAB_TEXTURE, 26, 32, 0, 0, bx, by, 26, 28);
                if (hover)
                    g.fill(bx + 2, by + 5, bx + width - 2, by + height, 0x20FFFFFF);
            } else {
                g.fill(bx, by, bx + width, by + height, 0xFF3D2710);
                g.fill(bx + 1, by + 1, bx + width - 1, by + height - 1, 0xFFEDD498);
                g.fill(bx + 2, by + 2, bx + width - 2, by + height - 2,
                        hover ? 0xFFEDD99A : 0xFFD4B06A);
            }
            // Centres the 16x16 icon horizontally. On the tab it sits 8 pixels down. In the 20x18
            // box it lands at bx + 2, by + 1.
            int ix = bx + (width - 16) / 2;
            int iy = by + (tab ? 8 : (height - 16) / 2);
            g.blit(RenderPipelines.GUI_TEXTURED,
                    ICON, ix, iy, 0, 0, 16, 16, 16, 16);
        }
    }
}
