/*
 * Computes where the equip and vanity buttons go at the bottom of a detail pane, and hit-tests
 * mouse positions against them. Everything is fixed at construction; the vanity button exists only
 * when `showVanity` is true.
 */
package com.pelnera.titlesystem.client.gui;

/** Layout of the title action buttons. */
final class TitleActionLayout {
    final int x;
    final int width;
    final int equipY;
    final int vanityY;
    final int contentBottom;
    final int height = 16;
    final boolean showVanity;

    TitleActionLayout(int detailX, int detailWidth, int bottom,
                      boolean hasSelectedUnlocked, int selectedId, int equippedId) {
        // Width is at most 110 px and at most 2 px less than the pane, but never below 1, and the
        // buttons are centered in the pane. For example, detailX 10 and width 150 give width 110
        // at x 30.
        width = Math.max(1, Math.min(detailWidth - 2, 110));
        x = detailX + (detailWidth - width) / 2;
        equipY = bottom - 28;
        // Vanity sits 20 px above equip, leaving a 4 px gap between the two 16 px buttons.
        vanityY = equipY - 20;
        // Vanity is offered only for an unlocked, valid selection that is not already equipped.
        showVanity = hasSelectedUnlocked && selectedId >= 0 && selectedId != equippedId;
        // Content above the buttons must end 4 px above the topmost button shown.
        contentBottom = (showVanity ? vanityY : equipY) - 4;
    }

    boolean vanityContains(double mx, double my) {
        return showVanity && contains(mx, my, vanityY);
    }

    boolean equipContains(double mx, double my) {
        return contains(mx, my, equipY);
    }

    private boolean contains(double mx, double my, int y) {
        // Uses half-open bounds, so the pixel at x + width is outside the button.
        return mx >= x && mx < x + width && my >= y && my < y + height;
    }
}
