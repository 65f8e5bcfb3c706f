/*
 * Remembers the first x offset seen for each widget. Later layout passes then work from the tab's
 * original place rather than where it was last moved. Widgets are held weakly and matched by
 * identity.
 */
package com.pelnera.titlesystem.client.gui;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Remembered original inventory-tab positions, keyed by weakly held widget identity. */
final class InventoryTabBaselines {
    private final List<Entry> entries = new ArrayList<>();

    /**
     * Scans linearly and returns the stored offset for a known widget, ignoring the new value. An
     * unknown widget has its offset stored and returned.
     */
    int getOrRemember(Object widget, int relativeX) {
        Iterator<Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            var existing = entry.widget.get();
            if (existing == null) {
                // Drops entries whose widget has been garbage-collected, so the list does not grow
                // across screens.
                iterator.remove();
            } else if (existing == widget) {
                return entry.relativeX;
            }
        }
        entries.add(new Entry(widget, relativeX));
        return relativeX;
    }

    private static final class Entry {
        private final WeakReference<Object> widget;
        private final int relativeX;

        private Entry(Object widget, int relativeX) {
            this.widget = new WeakReference<>(widget);
            this.relativeX = relativeX;
        }
    }
}
