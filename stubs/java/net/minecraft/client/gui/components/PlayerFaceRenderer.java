// Stand-in for Minecraft's PlayerFaceRenderer: draws an 8x8 face whose colours come from the skin's texture id.
package net.minecraft.client.gui.components;

import java.awt.Color;
import java.awt.image.BufferedImage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    public static void draw(GuiGraphics graphics, PlayerSkin skin, int x, int y, int size) {
        draw(graphics, skin, x, y, size, 0xFFFFFFFF);
    }

    /** color tints the face (its alpha fades it), as the game's tint does. */
    public static void draw(GuiGraphics graphics, PlayerSkin skin, int x, int y, int size, int color) {
        graphics.drawImage("head " + skin.texture(), face(skin), x, y, size, size, color);
    }

    /** Skin in a hue from the texture id's hash, a darker 1-row hair band on top and two dark eyes. */
    private static BufferedImage face(PlayerSkin skin) {
        // The game crops the face from the skin; this stub hashes the texture id.
        float hue = Math.floorMod(skin.texture().toString().hashCode(), 360) / 360f;
        int skinColor = Color.HSBtoRGB(hue, 0.45f, 0.85f) | 0xFF000000;
        int hairColor = Color.HSBtoRGB(hue, 0.6f, 0.35f) | 0xFF000000;
        BufferedImage face = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < 8; py++)
            for (int px = 0; px < 8; px++)
                face.setRGB(px, py, py < 1 ? hairColor : skinColor);
        face.setRGB(1, 4, 0xFF202020);
        face.setRGB(6, 4, 0xFF202020);
        return face;
    }
}
