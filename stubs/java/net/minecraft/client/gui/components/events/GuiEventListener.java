// Stand-in for Minecraft's GuiEventListener: an element of a screen that can take mouse clicks and focus.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    /** True when the click was used. */
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

    default boolean isMouseOver(double mouseX, double mouseY) { return false; }

    default void setFocused(boolean focused) {}
}
