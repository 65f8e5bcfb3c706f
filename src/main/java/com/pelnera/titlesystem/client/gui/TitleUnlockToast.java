/*
 * Queues title-unlock notifications and draws them one at a time as a sliding toast at the top
 * right of the HUD. `show` adds to the queue. The render-overlay handler, under the class lock,
 * activates the next toast, retires the current one once its total duration passes, and then plays
 * a sound once per toast and draws outside the lock. Colours and display time come from the rarity
 * tier, clamped by `RarityPresentation`.
 */
package com.pelnera.titlesystem.client.gui;

import com.pelnera.titlesystem.color.RarityPresentation;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Client-side toast shown when titles are unlocked. Queued toasts are shown
 * one after another.
 */
public class TitleUnlockToast {
    /**
     * FIFO queue of waiting toasts. `activeToast`, `showStartTime` and `soundPlayed` describe the
     * toast now on screen, and `activateNext` resets all three together.
     */
    private static final Deque<ToastData> PENDING = new ArrayDeque<>();
    private static ToastData activeToast;
    private static long showStartTime;
    private static boolean soundPlayed;

    private static final long SLIDE_IN_MS = 380L;
    private static final long SLIDE_OUT_MS = 420L;
    private static final int TOAST_HEIGHT = 42;
    private static final int MIN_TOAST_WIDTH = 152;
    private static final int MAX_TOAST_WIDTH = 188;
    private static final int ICON_SIZE = 28;
    private static final int TOP_MARGIN = 6;
    private static final int RIGHT_MARGIN = 5;
    /**
     * If nothing is showing, the new toast starts at once, so its timer begins now rather than at
     * the next frame.
     */
    public static synchronized void show(String titleName, String rarityName, int rarityTier, int titleColor) {
        PENDING.addLast(new ToastData(titleName, rarityName, rarityTier, titleColor));
        if (activeToast == null) {
            activateNext(System.currentTimeMillis());
        }
    }
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiEvent.Post event) {
        ToastData toast;
        long elapsed;
        synchronized (TitleUnlockToast.class) {
            if (activeToast == null) {
                activateNext(System.currentTimeMillis());
            }
            if (activeToast == null) return;

            long now = System.currentTimeMillis();
            elapsed = now - showStartTime;
            // When a toast expires, the next one starts in the same frame with elapsed 0, so no
            // frame is left blank between toasts.
            if (elapsed > activeToast.getTotalDuration()) {
                activeToast = null;
                activateNext(now);
                if (activeToast == null) return;
                elapsed = 0L;
            }
            toast = activeToast;
        }

        if (!soundPlayed) {
            soundPlayed = true;
            // Pitch rises 0.025 per tier: tier 0 plays at 0.92 and tier 4 at 1.02.
            float tier = RarityPresentation.clampTier(toast.rarityTier);
            float pitch = 0.92f + tier * 0.025f;
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(
                            SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                            pitch,
                            1.0f));
        }

        // Drawing uses the copies taken under the lock, so a concurrent `show` cannot swap the
        // toast mid-frame.
        renderToast(event.getGuiGraphics(), toast, elapsed);
    }
    private static void activateNext(long now) {
        // Leaves `activeToast` null when the queue is empty, and the start time is reset either
        // way.
        activeToast = PENDING.pollFirst();
        showStartTime = now;
        soundPlayed = false;
    }
    private static void renderToast(GuiGraphics graphics, ToastData toast, long elapsed) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int tier = RarityPresentation.clampTier(toast.rarityTier);
        int accent = RarityPresentation.getAccentColor(tier);
        int glow = RarityPresentation.getSecondaryColor(tier);

        // A rarity name of "Bulk" (any case) switches the heading to the plural form.
        String heading = "Bulk".equalsIgnoreCase(toast.rarityName)
                ? "TITLES UNLOCKED"
                : "TITLE UNLOCKED";
        String rarity = toast.rarityName.toUpperCase(Locale.ROOT);
        // The widest of the heading, the title, and the rarity badge (text plus 10 px) decides the
        // content width.
        int contentWidth = Math.max(font.width(heading),
                Math.max(font.width(toast.titleName), font.width(rarity) + 10));
        int availableWidth = Math.max(1, Math.min(MAX_TOAST_WIDTH, screenWidth - RIGHT_MARGIN - 4));
        int minWidth = Math.min(MIN_TOAST_WIDTH, availableWidth);
        // The 52 px allowance covers the crest area plus the right padding. Width is clamped
        // between min(152, available) and available, where available is min(188, screen width −
        // 9). For example, a content width of 90 gives 142, which is raised to 152.
        int toastWidth = clamp(52 + contentWidth, minWidth, availableWidth);
        int textX = 44;
        // Text starts at 44 px (8 px margin, 28 px crest, 8 px gap) and keeps 8 px of right
        // padding.
        int textWidth = Math.max(1, toastWidth - textX - 8);
        String fittedHeading = fitText(font, heading, textWidth);
        String fittedTitle = fitText(font, toast.titleName, textWidth);

        float slideProgress = getSlideProgress(toast, elapsed);
        // At progress 0 the toast is just past the right screen edge, and at 1 it sits 5 px in
        // from the edge.
        int x = screenWidth - (int) ((toastWidth + RIGHT_MARGIN) * slideProgress);
        int y = TOP_MARGIN;

        graphics.nextStratum();
        drawFrame(graphics, x, y, toastWidth, tier, accent, glow, elapsed, toast.getTotalDuration());
        drawCrest(graphics, x + 8, y + (TOAST_HEIGHT - ICON_SIZE) / 2, tier, accent, glow);

        graphics.drawString(font, fittedHeading, x + textX, y + 5, 0xFFE8E8F2, true);
        graphics.fill(x + textX, y + 15, x + toastWidth - 8, y + 16, 0x30000000 | accent);
        // A title colour that is too dark against the dark panel is replaced by a lightened accent
        // colour.
        int titleColor = ensureReadable(toast.titleColor, accent);
        graphics.drawString(font, fittedTitle, x + textX, y + 19, 0xFF000000 | titleColor, true);

        int badgeY = y + 29;
        int badgeWidth = Math.min(textWidth, font.width(rarity) + 8);
        // The badge is skipped when it would be narrower than 8 px, which happens only when the
        // text area is that small.
        if (badgeWidth >= 8) {
            graphics.fill(x + textX, badgeY, x + textX + badgeWidth, badgeY + 11,
                    0xA0000000 | darken(accent, 0.38f));
            graphics.fill(x + textX, badgeY, x + textX + 1, badgeY + 11, 0xFF000000 | accent);
            graphics.fill(x + textX + 1, badgeY, x + textX + badgeWidth, badgeY + 1,
                    0x70000000 | glow);
            graphics.drawString(font, fitText(font, rarity, badgeWidth - 6), x + textX + 4,
                    badgeY + 1, 0xFF000000 | ensureReadable(accent, glow), false);
        }
    }
    /**
     * Slides in with a cubic ease-out, holds for the display duration, then slides out with a
     * quadratic ease-in. For example, 190 ms in gives t 0.5 and progress 0.875; 210 ms into the
     * slide-out gives 0.75.
     */
    private static float getSlideProgress(ToastData toast, long elapsed) {
        long displayEnd = SLIDE_IN_MS + toast.getDisplayDuration();
        if (elapsed < SLIDE_IN_MS) {
            float t = elapsed / (float) SLIDE_IN_MS;
            return 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);
        }
        if (elapsed < displayEnd) return 1.0f;
        float t = Math.min(1.0f, (elapsed - displayEnd) / (float) SLIDE_OUT_MS);
        return 1.0f - (t * t);
    }

    private static void drawFrame(GuiGraphics graphics, int x, int y,
                                  int width, int tier, int accent,
                                  int glow, long elapsed, long totalDuration) {
        // Shadow is offset 3 px down and widened on the left before the body is drawn over it.
        graphics.fill(x - 2, y + 3, x + width + 1, y + TOAST_HEIGHT + 3, 0x58000000);
        graphics.fill(x, y, x + width, y + TOAST_HEIGHT, 0xF010111B);
        graphics.fill(x, y, x + 3, y + TOAST_HEIGHT, 0xFF000000 | accent);
        graphics.fill(x + 3, y, x + width, y + 1, 0xFF000000 | accent);
        graphics.fill(x + 3, y + TOAST_HEIGHT - 1, x + width, y + TOAST_HEIGHT,
                0xD0000000 | darken(accent, 0.75f));
        graphics.fill(x + width - 1, y + 1, x + width, y + TOAST_HEIGHT - 1, 0xB0000000 | glow);

        // Higher tiers add detail: tier 3 and up adds an inner top line, and tier 5 and up
        // lengthens the corner marks to 8 px and adds a moving shine.
        if (tier >= 3) {
            graphics.fill(x + 5, y + 3, x + width - 3, y + 4, 0x48000000 | glow);
        }

        int cornerLength = tier >= 5 ? 8 : 5;
        graphics.fill(x + 3, y + 1, x + 3 + cornerLength, y + 2, 0xD0000000 | glow);
        graphics.fill(x + width - cornerLength - 1, y + 1, x + width - 1, y + 2, 0xD0000000 | glow);

        if (tier >= 5) {
            int travel = Math.max(1, width - 26);
            // The shine sweeps left to right every 1800 ms over width − 26 px. For example, width
            // 152 and elapsed 900 put it 5 + 63 px from the left.
            int shine = x + 5 + (int) ((elapsed % 1800L) * travel / 1800L);
            graphics.fill(shine, y, Math.min(x + width - 1, shine + 10), y + 1,
                    0xE0000000 | glow);
        }

        // The countdown bar shrinks from width − 5 to 0 over the full duration and is clamped so
        // it never goes negative.
        float progress = 1.0f - (float) elapsed / (float) totalDuration;
        int barWidth = Math.max(0, (int) ((width - 5) * Math.max(0.0f, progress)));
        graphics.fill(x + 3, y + TOAST_HEIGHT - 2, x + 3 + barWidth,
                y + TOAST_HEIGHT, 0xFF000000 | accent);
    }

    /** Compact crest whose detail grows with the rarity tier. */
    private static void drawCrest(GuiGraphics graphics, int x, int y,
                                  int tier, int accent, int glow) {
        // Two overlapping accent fills make a square with 4 px cut corners. The dark fills inset
        // inside them leave a 1–2 px accent rim.
        graphics.fill(x + 4, y, x + ICON_SIZE - 4, y + ICON_SIZE, 0xFF000000 | accent);
        graphics.fill(x, y + 4, x + ICON_SIZE, y + ICON_SIZE - 4, 0xFF000000 | accent);
        graphics.fill(x + 5, y + 2, x + ICON_SIZE - 5, y + ICON_SIZE - 2, 0xFF090A12);
        graphics.fill(x + 2, y + 5, x + ICON_SIZE - 2, y + ICON_SIZE - 5, 0xFF090A12);
        graphics.fill(x + 6, y + 6, x + ICON_SIZE - 6, y + ICON_SIZE - 6,
                0xFF000000 | darken(glow, 0.34f));

        // 14 is half of `ICON_SIZE`, so (cx, cy) is the crest's centre.
        int cx = x + 14;
        int cy = y + 14;
        // Below tier 5 a shield with a cross is drawn, and tier 3 and up adds side marks; tier 5
        // and up draws a crown, and tier 7 and up adds side spikes and a top point.
        if (tier < 5) {
            graphics.fill(cx - 7, cy - 8, cx + 8, cy - 5, 0xFF000000 | glow);
            graphics.fill(cx - 8, cy - 5, cx + 9, cy + 3, 0xFF000000 | glow);
            graphics.fill(cx - 6, cy + 3, cx + 7, cy + 7, 0xFF000000 | glow);
            graphics.fill(cx - 3, cy + 7, cx + 4, cy + 10, 0xFF000000 | glow);
            graphics.fill(cx - 5, cy - 5, cx + 6, cy + 3, 0xFF000000 | darken(accent, 0.42f));
            graphics.fill(cx - 3, cy + 3, cx + 4, cy + 6, 0xFF000000 | darken(accent, 0.42f));
            graphics.fill(cx - 1, cy - 4, cx + 2, cy + 5, 0xFF000000 | accent);
            graphics.fill(cx - 4, cy - 1, cx + 5, cy + 2, 0xFF000000 | accent);
            if (tier >= 3) {
                graphics.fill(cx - 10, cy - 1, cx - 8, cy + 2, 0xFF000000 | accent);
                graphics.fill(cx + 8, cy - 1, cx + 10, cy + 2, 0xFF000000 | accent);
            }
        } else {
            // High-tier crown.
            graphics.fill(cx - 9, cy - 2, cx + 10, cy + 7, 0xFF000000 | accent);
            graphics.fill(cx - 9, cy - 8, cx - 6, cy - 1, 0xFF000000 | glow);
            graphics.fill(cx - 2, cy - 10, cx + 2, cy - 1, 0xFF000000 | glow);
            graphics.fill(cx + 7, cy - 8, cx + 10, cy - 1, 0xFF000000 | glow);
            graphics.fill(cx - 6, cy, cx + 7, cy + 3, 0xFF000000 | darken(glow, 0.42f));
            graphics.fill(cx - 2, cy, cx + 2, cy + 4, 0xFF000000 | glow);
            graphics.fill(cx - 9, cy + 7, cx + 10, cy + 9, 0xFF000000 | glow);
            if (tier >= 7) {
                graphics.fill(cx - 13, cy - 3, cx - 11, cy + 4, 0xFF000000 | glow);
                graphics.fill(cx + 11, cy - 3, cx + 13, cy + 4, 0xFF000000 | glow);
                graphics.fill(cx - 1, cy - 14, cx + 1, cy - 11, 0xFF000000 | glow);
            }
        }
    }
    /**
     * Returns the text unchanged if it fits. Otherwise it drops characters from the end until the
     * prefix plus "..." fits, returning "..." alone if no character fits. It returns "" when the
     * width is non-positive or the ellipsis itself does not fit. Each step re-measures the whole
     * prefix.
     */
    private static String fitText(Font font, String text, int maxWidth) {
        if (maxWidth <= 0) return "";
        if (font.width(text) <= maxWidth) return text;
        String ellipsis = "...";
        int ellipsisWidth = font.width(ellipsis);
        if (ellipsisWidth > maxWidth) return "";
        int end = text.length();
        while (end > 0 && font.width(text.substring(0, end) + ellipsis) > maxWidth) end--;
        return end > 0 ? text.substring(0, end) + ellipsis : ellipsis;
    }

    private static int ensureReadable(int color, int fallback) {
        int rgb = color & 0x00FFFFFF;
        // The weights 3/6/1 sum to 10, so brightness ranges over 0..2550. For example, 0x202020
        // gives 320, which is below 620, so the fallback mixed 28% toward white is returned. Alpha
        // is always dropped.
        int brightness = ((rgb >> 16) & 255) * 3 + ((rgb >> 8) & 255) * 6 + (rgb & 255);
        return brightness < 620 ? mix(fallback, 0xFFFFFF, 0.28f) : rgb;
    }

    private static int darken(int color, float factor) {
        // Scales each channel by the factor and drops alpha, so callers OR an alpha back in.
        int red = (int) (((color >> 16) & 255) * factor);
        int green = (int) (((color >> 8) & 255) * factor);
        int blue = (int) ((color & 255) * factor);
        return (red << 16) | (green << 8) | blue;
    }

    private static int mix(int first, int second, float amount) {
        // Linear blend per channel: amount 0 gives `first` and 1 gives `second`, with fractions
        // truncated.
        int red = (int) (((first >> 16) & 255) * (1 - amount) + ((second >> 16) & 255) * amount);
        int green = (int) (((first >> 8) & 255) * (1 - amount) + ((second >> 8) & 255) * amount);
        int blue = (int) ((first & 255) * (1 - amount) + (second & 255) * amount);
        return (red << 16) | (green << 8) | blue;
    }

    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
    private static final class ToastData {
        private final String titleName;
        private final String rarityName;
        private final int rarityTier;
        private final int titleColor;
        private ToastData(String titleName, String rarityName, int rarityTier, int titleColor) {
            // Null names get defaults, and an empty rarity name also becomes "Common".
            this.titleName = titleName != null ? titleName : "Unknown Title";
            this.rarityName = rarityName != null && !rarityName.isEmpty() ? rarityName : "Common";
            // The tier is clamped here, so durations and colours never see an out-of-range tier.
            this.rarityTier = RarityPresentation.clampTier(rarityTier);
            this.titleColor = titleColor;
        }
        private long getDisplayDuration() {
            // Each tier adds 180 ms. For example, tier 2 shows for 3760 ms, for a total of 380 +
            // 3760 + 420 = 4560 ms.
            return 3400L + rarityTier * 180L;
        }
        private long getTotalDuration() {
            return SLIDE_IN_MS + getDisplayDuration() + SLIDE_OUT_MS;
        }
    }
}
