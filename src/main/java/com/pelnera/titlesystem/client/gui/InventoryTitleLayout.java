/*
 * Works out where to place a title tab button beside the inventory tabs and returns its rectangle,
 * or null when no valid spot exists. In creative mode the spot is fixed inside the panel and must
 * not touch any occupied rectangle. Otherwise `find` looks for the left-most tab-shaped rectangle
 * just above the panel, uses `detectPitch` to get the spacing between tabs, and places the button
 * one pitch to its right. `prioritizedTabX` and `stablePitch` work on relative x offsets so that
 * existing tabs can be shifted aside by reserved slots. Every method is static and keeps no state.
 */
package com.pelnera.titlesystem.client.gui;

import java.util.List;

/**
 * Pure geometry for placing the title tab button next to the inventory tabs.
 */
public final class InventoryTitleLayout {
    private InventoryTitleLayout() {}

    public static final class Rect {
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        public Rect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * Uses strict comparisons, so rectangles that only share an edge do not intersect: one at
         * x 0 with width 10 and one at x 10 give 10 > 10, which is false.
         */
        public boolean intersects(Rect other) {
            return x < other.x + other.width
                    && x + width > other.x
                    && y < other.y + other.height
                    && y + height > other.y;
        }
    }

    /**
     * Returns null when the candidate lies off screen or, in creative, overlaps
     * an occupied rectangle.
     */
    public static Rect find(
            boolean creative,
            int left,
            int top,
            int panelWidth,
            int screenWidth,
            int screenHeight,
            List<Rect> occupied) {
        if (creative) {
            // The 20x18 button sits 24 px in from the panel's right edge and 90 px below its top;
            // for example, left 100 and panelWidth 195 give x 271.
            Rect candidate = new Rect(left + panelWidth - 24, top + 90, 20, 18);
            // Creative placement must be on screen and also keep a 1 px gap from every occupied
            // rectangle.
            return free(candidate, screenWidth, screenHeight, occupied) ? candidate : null;
        }

        // Default row is 28 px above the panel; it is kept, with x = left + 28, when no existing
        // tab is found.
        int y = top - 28;
        Rect firstOccupied = null;
        for (Rect rect : occupied) {
            // Pick the left-most tab-shaped rectangle in the row just above the panel.
            if (rect.width >= 22 && rect.width <= 32
                    && rect.height >= 28 && rect.height <= 36
                    && rect.y >= top - 36 && rect.y <= top - 24
                    && rect.x >= left && rect.x <= left + 12
                    && (firstOccupied == null || rect.x < firstOccupied.x)) {
                firstOccupied = rect;
            }
        }

        int x = left + 28;
        if (firstOccupied != null) {
            // Recover the tab pitch from the sibling offsets and place the button
            // one pitch after the first occupied tab.
            y = firstOccupied.y;
            // `detectPitch` returns 0 when no sibling tab matches, and then the first tab's own
            // width is used. For example, a first tab at x 100 with width 28 and a sibling at 156
            // give a delta of 56, which yields pitch 28 and a button x of 128.
            int fallbackPitch = firstOccupied.width;
            int pitch = detectPitch(firstOccupied, occupied, y, fallbackPitch);
            x = firstOccupied.x + (pitch == 0 ? fallbackPitch : pitch);
        }
        Rect candidate = new Rect(x, y, 26, 28);
        // In survival mode only the screen bounds are checked, not overlap with occupied
        // rectangles.
        return onScreen(candidate, screenWidth, screenHeight) ? candidate : null;
    }

    private static boolean free(Rect candidate, int screenWidth, int screenHeight, List<Rect> occupied) {
        return free(candidate, screenWidth, screenHeight, occupied, 1);
    }

    /**
     * Grows the candidate by `gap` on every side, so a rectangle closer than `gap` px also counts
     * as blocking.
     */
    private static boolean free(Rect candidate, int screenWidth, int screenHeight, List<Rect> occupied, int gap) {
        if (!onScreen(candidate, screenWidth, screenHeight)) return false;
        Rect expanded = new Rect(
                candidate.x - gap,
                candidate.y - gap,
                candidate.width + gap * 2,
                candidate.height + gap * 2);
        for (Rect rect : occupied) {
            if (expanded.intersects(rect)) return false;
        }
        return true;
    }

    /**
     * Shifts a tab that sits a whole number of pitches after the first tab by
     * the reserved slots; other tabs keep their original position.
     */
    public static int prioritizedTabX(
            int left,
            int originalRelativeX,
            int firstRelativeX,
            int pitch,
            int reservedSlots) {
        // Pitches outside 22..36 and non-positive slot counts leave the tab at its original
        // position.
        if (pitch < 22 || pitch > 36 || reservedSlots <= 0) return left + originalRelativeX;
        int delta = originalRelativeX - firstRelativeX;
        // Rounds the offset to a whole slot count and allows 4 px of slack. For example, first 0,
        // original 58 and pitch 29 give slot 2 with no remainder, so one reserved slot moves the
        // tab to left + 87. An offset under half a pitch rounds to 0, so the first tab never
        // moves.
        int slot = Math.round(delta / (float) pitch);
        if (slot < 1 || Math.abs(delta - slot * pitch) > 4) {
            return left + originalRelativeX;
        }
        return left + originalRelativeX + reservedSlots * pitch;
    }

    /**
     * Recovers the tab pitch from the original relative tab positions, preferring
     * the offset closest to the first tab's width.
     */
    public static int stablePitch(List<Integer> originalRelativeXs, int firstRelativeX, int firstWidth) {
        // The first tab's width is trusted as the pitch only if it lies in 22..36; otherwise 28 is
        // used.
        int fallback = firstWidth >= 22 && firstWidth <= 36 ? firstWidth : 28;
        int detected = 0;
        for (int relativeX : originalRelativeXs) {
            int delta = relativeX - firstRelativeX;
            // Only offsets of exactly one pitch count here. Among those, the one closest to the
            // fallback wins, and on a tie the smaller one wins.
            if (delta < 22 || delta > 36) continue;
            if (detected == 0
                    || Math.abs(delta - fallback) < Math.abs(detected - fallback)
                    || Math.abs(delta - fallback) == Math.abs(detected - fallback)
                            && delta < detected) {
                detected = delta;
            }
        }
        return detected == 0 ? fallback : detected;
    }

    /**
     * For each tab-shaped rectangle in the same row (within 2 px) and at least 22 px to the right,
     * it tries dividing the offset by 1 to 8 slots. Each quotient in 22..36 whose multiple lies
     * within 2 px of the offset is a candidate. The candidate closest to the fallback wins, ties
     * go to the smaller one, and 0 means none was found.
     */
    private static int detectPitch(Rect first, List<Rect> occupied, int rowY, int fallback) {
        int detected = 0;
        for (Rect rect : occupied) {
            int delta = rect.x - first.x;
            if (rect.width < 22 || rect.width > 32
                    || rect.height < 28 || rect.height > 36
                    || Math.abs(rect.y - rowY) > 2
                    || delta < 22) {
                continue;
            }

            for (int slot = 1; slot <= 8; slot++) {
                int pitch = Math.round(delta / (float) slot);
                if (pitch < 22 || pitch > 36 || Math.abs(delta - pitch * slot) > 2) continue;
                if (detected == 0
                        || Math.abs(pitch - fallback) < Math.abs(detected - fallback)
                        || Math.abs(pitch - fallback) == Math.abs(detected - fallback) && pitch < detected) {
                    detected = pitch;
                }
            }
        }
        return detected;
    }

    /**
     * Requires a 2 px margin from every screen edge.
     */
    private static boolean onScreen(Rect candidate, int screenWidth, int screenHeight) {
        return candidate.x >= 2
                && candidate.y >= 2
                && candidate.x + candidate.width <= screenWidth - 2
                && candidate.y + candidate.height <= screenHeight - 2;
    }
}
