/*
 * Tests the pure geometry helpers that place the inventory title button, shift creative tabs,
 * position chat heads and lay out the title action buttons. Every helper takes plain numbers and
 * returns rectangles, offsets or flags, so no screen or renderer is needed. Each test works
 * through concrete values whose arithmetic appears in the assertions.
 */
package com.pelnera.titlesystem.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class LayoutGeometryTest {

    @Test
    void survivalButtonFollowsTheTabRow() {
        // Tabs at 100 and 128 (pitch 28) above a panel whose top is 60.
        List<InventoryTitleLayout.Rect> tabs = List.of(new InventoryTitleLayout.Rect(100, 32, 26, 28),
                new InventoryTitleLayout.Rect(128, 32, 26, 28));
        // With tabs at x 100 and 128, the button takes the second tab's place at 128, 32. That y
        // is the panel top 60 minus the 28-pixel pitch.
        InventoryTitleLayout.Rect spot = InventoryTitleLayout.find(false, 100, 60, 176, 427, 240, tabs);
        assertEquals(128, spot.x);
        assertEquals(32, spot.y);
        // Without tabs the button takes the second slot, 28 pixels above the panel.
        spot = InventoryTitleLayout.find(false, 100, 60, 176, 427, 240, List.of());
        // With no tabs, the same spot is computed from the panel alone: x 100 + 28 and y 60 - 28.
        assertEquals(128, spot.x);
        assertEquals(32, spot.y);
        // Too close to the top of the screen: no spot.
        assertNull(InventoryTitleLayout.find(false, 100, 20, 176, 427, 240, List.of()));
    }

    @Test
    void creativeButtonNeedsAFreeSpot() {
        // The creative spot sits 24 pixels in from the panel's right edge and 90 below its top:
        // 116 + 195 - 24 = 287 and 52 + 90 = 142.
        InventoryTitleLayout.Rect spot = InventoryTitleLayout.find(true, 116, 52, 195, 427, 240, List.of());
        assertEquals(116 + 195 - 24, spot.x);
        assertEquals(52 + 90, spot.y);
        // Something within one pixel of the spot blocks it.
        assertNull(InventoryTitleLayout.find(true, 116, 52, 195, 427, 240,
                List.of(new InventoryTitleLayout.Rect(spot.x + 20, spot.y, 5, 5))));
    }

    @Test
    void tabsAfterTheFirstMoveByTheReservedSlots() {
        // A tab at offset 28 with pitch 28 is pushed right by two reserved slots: 100 + 28 + 56 =
        // 184.
        assertEquals(100 + 28 + 2 * 28, InventoryTitleLayout.prioritizedTabX(100, 28, 0, 28, 2));
        // The first tab, tabs off the pitch grid, and unreliable pitches stay put.
        assertEquals(100, InventoryTitleLayout.prioritizedTabX(100, 0, 0, 28, 2));
        // Offset 40 is not a multiple of pitch 28, so that tab keeps its place at 140.
        assertEquals(100 + 40, InventoryTitleLayout.prioritizedTabX(100, 40, 0, 28, 1));
        assertEquals(100 + 28, InventoryTitleLayout.prioritizedTabX(100, 28, 0, 40, 1));
        // The first two stablePitch cases return 29 and 26 from their lists, and the single value
        // 50 falls back to 28.
        assertEquals(29, InventoryTitleLayout.stablePitch(List.of(29, 57), 0, 28));
        assertEquals(26, InventoryTitleLayout.stablePitch(List.of(26, 30), 0, 28));
        assertEquals(28, InventoryTitleLayout.stablePitch(List.of(50), 0, 60));
    }

    @Test
    void chatHeadsSitOnTheirLines() {
        // At scale 1.0 with 200 and 240 the offset is 0. With 180 at scale 2.0 it becomes -10.
        assertEquals(0.0f, ChatHeadLayout.eventOffsetY(200, 240, 1.0));
        assertEquals(-10.0f, ChatHeadLayout.eventOffsetY(180, 240, 2.0));
        assertEquals(200 - 8, ChatHeadLayout.lineY(240, 1.0, 0.0, 0));
        assertEquals(200 - 9 - 8, ChatHeadLayout.lineY(240, 1.0, 0.0, 1));
        assertEquals(100 - 18 * 2 - 12, ChatHeadLayout.lineY(240, 2.0, 1.0, 2));
    }

    @Test
    void actionButtonsLeaveRoomForVanityOnlyWhenItApplies() {
        // The last two arguments differ here, 5 and 3, so the vanity button is shown. In the
        // equipped layout below they match, 3 and 3, and it is hidden.
        TitleActionLayout layout = new TitleActionLayout(200, 150, 220, true, 5, 3);
        assertTrue(layout.showVanity);
        assertEquals(110, layout.width);
        assertEquals(220, layout.x);
        // With vanity shown, the content ends at 220 - 28 - 20 - 4 = 168. Without it the 20-pixel
        // vanity row goes and the content ends at 188.
        assertEquals(220 - 28 - 20 - 4, layout.contentBottom);
        // A click at y 172 hits the vanity button, and one at y 192 hits equip.
        assertTrue(layout.vanityContains(225, 220 - 48));
        assertTrue(layout.equipContains(225, 220 - 28));
        TitleActionLayout equipped = new TitleActionLayout(200, 150, 220, true, 3, 3);
        assertFalse(equipped.showVanity);
        assertFalse(equipped.vanityContains(225, 220 - 48));
        assertEquals(220 - 28 - 4, equipped.contentBottom);
    }
}
