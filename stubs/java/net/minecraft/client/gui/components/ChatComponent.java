// Stand-in for Minecraft's ChatComponent: received messages (newest first), wrapped into lines of the chat width, and drawn as the game does.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.ChatVisiblity;

public class ChatComponent {
    private static final int MAX_MESSAGES = 100;
    /** The game's defaults: chat width 320 px, scale 1, heights 180 px focused and 90 px unfocused. */
    private static final int WIDTH = 320;
    /**
     * Scale and both heights are fixed here, while the game reads them from the chat scale and
     * chat height options.
     */
    private static final double SCALE = 1.0;
    private static final int HEIGHT_FOCUSED = 180;
    private static final int HEIGHT_UNFOCUSED = 90;

    private final Minecraft minecraft;
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double getScale() { return SCALE; }

    /**
     * Always 320 here, while the game computes the width from the chat width option.
     */
    public int getWidth() { return WIDTH; }

    public boolean isChatFocused() { return minecraft.screen instanceof ChatScreen; }

    private int getLineHeight() { return (int) (9.0 * (minecraft.options.chatLineSpacing().get() + 1.0)); }

    public int getLinesPerPage() { return (isChatFocused() ? HEIGHT_FOCUSED : HEIGHT_UNFOCUSED) / getLineHeight(); }

    /**
     * Adds a message at the current HUD tick: it goes first in allMessages, and its wrapped lines go one by one
     * to the front of trimmedMessages, so the list is newest first and the message's last line (endOfEntry) leads.
     */
    public void addMessage(Component message) {
        int addedTime = minecraft.gui.getGuiTicks();
        allMessages.add(0, new GuiMessage(message));
        List<FormattedCharSequence> lines = wrap(message, (int) Math.floor(getWidth() / getScale()), minecraft.font);
        for (int i = 0; i < lines.size(); i++) {
            // A scrolled-up chat stays on the lines being read.
            if (isChatFocused() && chatScrollbarPos > 0) chatScrollbarPos++;
            trimmedMessages.add(0, new GuiMessage.Line(addedTime, lines.get(i), i == lines.size() - 1));
        }
        while (trimmedMessages.size() > MAX_MESSAGES) trimmedMessages.remove(trimmedMessages.size() - 1);
        while (allMessages.size() > MAX_MESSAGES) allMessages.remove(allMessages.size() - 1);
    }

    /** Draws the visible lines above the origin (0, guiHeight - 40) of the current pose; unfocused lines fade after 200 ticks. */
    public void render(GuiGraphics g, Font font, int tickCount, boolean focused) {
        if (minecraft.options.chatVisibility().get() == ChatVisiblity.HIDDEN) return;
        double spacing = minecraft.options.chatLineSpacing().get();
        double opacity = minecraft.options.chatOpacity().get() * 0.9 + 0.1;
        double background = minecraft.options.textBackgroundOpacity().get();
        int lineHeight = getLineHeight();
        int bottom = (int) Math.floor((g.guiHeight() - 40) / getScale());
        int textOffset = (int) Math.round(-8.0 * (spacing + 1.0) + 4.0 * spacing);
        int width = (int) Math.ceil(getWidth() / getScale());
        g.pose().pushMatrix();
        g.pose().scale((float) getScale(), (float) getScale());
        g.pose().translate(4f, 0f);
        int perPage = getLinesPerPage();
        for (int i = 0; i < perPage && i + chatScrollbarPos < trimmedMessages.size(); i++) {
            GuiMessage.Line line = trimmedMessages.get(i + chatScrollbarPos);
            int age = tickCount - line.addedTime();
            if (!focused && age >= 200) continue;
            double fade = focused ? 1.0 : timeFactor(age);
            int textAlpha = (int) (255.0 * fade * opacity);
            int backAlpha = (int) (255.0 * fade * background);
            if (textAlpha <= 3) continue;
            int lineBottom = bottom - i * lineHeight;
            g.fill(-4, lineBottom - lineHeight, width + 8, lineBottom, backAlpha << 24);
            g.drawString(font, line.content(), 0, lineBottom + textOffset, 0xFFFFFF | textAlpha << 24);
        }
        g.pose().popMatrix();
    }

    /** Full for the first 180 ticks, then a quadratic fade to nothing at 200. */
    private static double timeFactor(int age) {
        double d = Math.max(0.0, Math.min(1.0, (1.0 - age / 200.0) * 10.0));
        return d * d;
    }

    /**
     * Splits the message into lines no wider than maxWidth: at the last space that fits (the space is dropped),
     * at a character when a word is too long, and at line breaks. Characters keep their styles.
     */
    static List<FormattedCharSequence> wrap(Component message, int maxWidth, Font font) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        message.getVisualOrderText().accept((index, style, codePoint) -> {
            cps.add(codePoint);
            styles.add(style);
            return true;
        });
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start < cps.size()) {
            int end = start, width = 0, lastSpace = -1;
            while (end < cps.size() && cps.get(end) != '\n') {
                int w = font.width(new String(Character.toChars(cps.get(end))));
                if (width + w > maxWidth && end > start) break;
                if (cps.get(end) == ' ') lastSpace = end;
                width += w;
                end++;
            }
            boolean overflow = end < cps.size() && cps.get(end) != '\n';
            int next;
            if (!overflow || cps.get(end) == ' ') {
                next = end + 1; // the text ends, a line break, or the space that did not fit
            } else if (lastSpace > start) {
                end = lastSpace;
                next = lastSpace + 1;
            } else {
                next = end; // a word longer than the line
            }
            lines.add(slice(cps, styles, start, end));
            start = next;
        }
        if (lines.isEmpty()) lines.add(slice(cps, styles, 0, 0));
        return lines;
    }

    private static FormattedCharSequence slice(List<Integer> cps, List<Style> styles, int from, int to) {
        List<Integer> chars = new ArrayList<>(cps.subList(from, to));
        List<Style> charStyles = new ArrayList<>(styles.subList(from, to));
        return sink -> {
            for (int i = 0; i < chars.size(); i++)
                if (!sink.accept(i, charStyles.get(i), chars.get(i))) return false;
            return true;
        };
    }
}
