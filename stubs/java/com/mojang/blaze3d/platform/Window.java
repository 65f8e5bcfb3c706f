// Stand-in for Blaze3D's Window: the framebuffer size and the GUI scale that gives the scaled GUI size.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** Rounded up, as the game does, so a partial GUI pixel still counts. */
    public int getGuiScaledWidth() { return (width + guiScale - 1) / guiScale; }

    public int getGuiScaledHeight() { return (height + guiScale - 1) / guiScale; }
}
