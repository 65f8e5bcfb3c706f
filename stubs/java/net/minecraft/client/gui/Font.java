// Stand-in for Minecraft's Font: a fixed 6-pixel-advance font whose glyphs are rasterised once from java.awt.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Every character advances this many pixels. */
    static final int ADVANCE = 6;
    /**
     * Glyph cells are ADVANCE wide and GLYPH_ROWS high, drawn from one row above the text's y: row 0 holds only
     * accents, dots and bracket tops, capitals fill rows 1-7 (y to y+6) and descenders rows 8-9.
     */
    static final int GLYPH_ROWS = 10;

    private static final Map<Integer, Long> GLYPHS = new ConcurrentHashMap<>();
    /** Hollow 5x7 box for characters the AWT font cannot show (or when AWT has no fonts). */
    private static final long BOX_GLYPH = boxGlyph();


    public Font() {
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH }

    /** Width of a string; § formatting codes take no room. */
    public int width(String text) {
        return width(Component.literal(text).getVisualOrderText());
    }

    public int width(Component text) {
        return width(text.getVisualOrderText());
    }

    public int width(FormattedCharSequence text) {
        int[] count = new int[1];
        text.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        // Unlike the game's font, narrow glyphs such as 'i' still count 6 pixels.
        return count[0] * ADVANCE;
    }

    /** The glyph bitmap of a character: bit (row * ADVANCE + column) is set where the glyph has ink. */
    static long glyph(int codePoint) {
        if (codePoint == ' ') return 0L;
        return GLYPHS.computeIfAbsent(codePoint, Font::rasterise);
    }

    private static long rasterise(int codePoint) {
        try {
            java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
            if (!awt.canDisplay(codePoint)) return BOX_GLYPH;
            BufferedImage cell = new BufferedImage(ADVANCE, GLYPH_ROWS, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = cell.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setFont(awt);
            g.setColor(java.awt.Color.WHITE);
            g.drawString(new String(Character.toChars(codePoint)), 0, 8);
            g.dispose();
            long bits = 0L;
            for (int row = 0; row < GLYPH_ROWS; row++)
                for (int col = 0; col < ADVANCE; col++)
                    if ((cell.getRGB(col, row) >>> 24) != 0) bits |= 1L << (row * ADVANCE + col);
            return bits == 0L ? BOX_GLYPH : bits;
        } catch (Throwable headlessWithoutFonts) {
            return BOX_GLYPH;
        }
    }

    private static long boxGlyph() {
        long bits = 0L;
        for (int row = 1; row < 8; row++)
            for (int col = 0; col < 5; col++)
                if (row == 1 || row == 7 || col == 0 || col == 4) bits |= 1L << (row * ADVANCE + col);
        return bits;
    }
}
