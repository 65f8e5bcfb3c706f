package com.pelnera.titlesystem.color;

import com.pelnera.titlesystem.title.TitleDefinition;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Builds coloured title text: one colour for plain titles, or a per-character gradient for chroma
 * titles that moves with the clock, so redrawing it every frame animates it.
 */
public final class TitleColorUtil {
    /** Milliseconds for one full sweep of the gradient. */
    private static final double CYCLE_MS = 2000.0;
    /** How far each character is ahead of the one before it, as a fraction of a sweep. */
    private static final double CHAR_STEP = 0.08;

    private TitleColorUtil() {}

    public static MutableComponent buildStaticColorText(String text, int rgb) {
        // Only the low 24 bits are kept, so 0xFF55FF55 gives the same colour as 0x55FF55.
        return Component.literal(text).setStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb & 0xFFFFFF)));
    }

    /** A title's name: animated for chroma titles, in the title's own colour otherwise. */
    public static MutableComponent buildTitleText(TitleDefinition title) {
        return title.hasChroma()
                ? buildChromaText(title.getName(), title.getChromaType())
                : buildStaticColorText(title.getName(), title.getColor());
    }

    public static MutableComponent buildChromaText(String text, ChromaType chroma) {
        if (chroma == null || !chroma.hasChroma()) {
            // A null chroma falls back to white.
            return buildStaticColorText(text, chroma == null ? 0xFFFFFF : chroma.getRepresentativeColor());
        }
        // phase lies in [0, 1): 500 ms into a cycle gives 0.25.
        double phase = (System.currentTimeMillis() % (long) CYCLE_MS) / CYCLE_MS;
        MutableComponent result = Component.literal("");
        for (int i = 0; i < text.length(); i++) {
            // Position can exceed 1; RAINBOW takes it modulo 1 and the sine repeats every 1, so
            // the fifth character (i = 5) sits 0.4 of a sweep ahead.
            double position = phase + i * CHAR_STEP;
            int rgb = chroma == ChromaType.RAINBOW
                    ? java.awt.Color.HSBtoRGB((float) (position % 1.0), 0.8f, 1.0f) & 0xFFFFFF
                    : blend(chroma.getPrimaryColor(), chroma.getSecondaryColor(),
                            (Math.sin(position * 2.0 * Math.PI) + 1.0) / 2.0);
            result.append(buildStaticColorText(String.valueOf(text.charAt(i)), rgb));
        }
        return result;
    }

    private static int blend(int from, int to, double amount) {
        // Each channel is mixed and rounded on its own: white and black at 0.5 give 0x808080,
        // since 127.5 rounds to 128.
        int red = (int) Math.round(((from >> 16) & 255) * (1 - amount) + ((to >> 16) & 255) * amount);
        int green = (int) Math.round(((from >> 8) & 255) * (1 - amount) + ((to >> 8) & 255) * amount);
        int blue = (int) Math.round((from & 255) * (1 - amount) + (to & 255) * amount);
        return (red << 16) | (green << 8) | blue;
    }
}
