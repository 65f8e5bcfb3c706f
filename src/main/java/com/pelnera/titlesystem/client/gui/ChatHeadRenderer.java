/*
 * Draws an eight-pixel player face beside chat messages whose text carries a show-entity hover
 * event. It does this on the HUD chat layer and again over the open chat screen. It reads
 * ChatComponent's private line lists, tick count and scroll position through reflection. It maps
 * each wrapped line back to its message, and fades the heads by line age the way the chat text
 * fades.
 */
package com.pelnera.titlesystem.client.gui;

import com.pelnera.titlesystem.SolsTitleSystem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.joml.Matrix3x2fStack;

/**
 * Renders player face heads to the left of chat lines.
 * <p>
 * The chat origin is captured from {@link CustomizeGuiOverlayEvent.Chat} between the chat layer's
 * {@code Pre} and {@code Post} events; {@code Pre} clears the capture and {@code Post} consumes it.</p>
 */
public class ChatHeadRenderer {

    // Size in pixels of the head.
    private static final int HEAD_SIZE = 8;

    /**
     * Chat overlay event captured while the chat layer renders, consumed by the layer's {@code Post}.
     */
    private static CustomizeGuiOverlayEvent.Chat pendingChatOrigin;

    /**
     * Each handle stays null if its lookup failed. renderHeads needs the two message-list fields,
     * while the tick-count and scroll fields have fallbacks.
     */
    private static Field trimmedMessagesField;
    private static Field allMessagesField;
    private static Field guiTickCountField;
    private static Field chatScrollbarPosField;

    static {
        // Each field is looked up in its own try block, so one missing field does not disable the
        // others.
        try {
            trimmedMessagesField = ChatComponent.class.getDeclaredField("trimmedMessages");
            trimmedMessagesField.setAccessible(true);
        } catch (Exception e) {
            SolsTitleSystem.LOGGER.warn("ChatHeadRenderer: Could not find trimmedMessages field");
        }
        try {
            allMessagesField = ChatComponent.class.getDeclaredField("allMessages");
            allMessagesField.setAccessible(true);
        } catch (Exception e) {
            SolsTitleSystem.LOGGER.warn("ChatHeadRenderer: Could not find allMessages field");
        }
        try {
            guiTickCountField = Gui.class.getDeclaredField("tickCount");
            guiTickCountField.setAccessible(true);
        } catch (Exception e) {
            SolsTitleSystem.LOGGER.warn("ChatHeadRenderer: Could not find tickCount field");
        }
        try {
            chatScrollbarPosField = ChatComponent.class.getDeclaredField("chatScrollbarPos");
            chatScrollbarPosField.setAccessible(true);
        } catch (Exception e) {
            SolsTitleSystem.LOGGER.warn("ChatHeadRenderer: Could not find chatScrollbarPos field");
        }
    }

    @SubscribeEvent
    public static void onRenderChatPre(RenderGuiLayerEvent.Pre event) {
        // Clearing here means a capture from an earlier frame is never drawn if the customize
        // event does not fire this frame.
        if (event.getName().equals(VanillaGuiLayers.CHAT)) {
            pendingChatOrigin = null;
        }
    }

    @SubscribeEvent
    public static void onCaptureChatOrigin(CustomizeGuiOverlayEvent.Chat event) {
        // The event is stored whatever layer is rendering; only the chat layer's Post handler
        // reads it.
        pendingChatOrigin = event;
    }

    @SubscribeEvent
    public static void onRenderChatPost(RenderGuiLayerEvent.Post event) {
        if (!event.getName().equals(VanillaGuiLayers.CHAT))
            return;
        // Taking the value and clearing it together makes each capture draw at most once.
        CustomizeGuiOverlayEvent.Chat origin = pendingChatOrigin;
        pendingChatOrigin = null;
        if (origin == null)
            return;
        renderHeads(event.getGuiGraphics(), origin.getPosX(), origin.getPosY());
    }

    /**
     * While the chat screen is open, draws the heads relative to the default chat origin at the
     * bottom-left of the screen.
     */
    @SubscribeEvent
    public static void onRenderChatScreenPost(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof ChatScreen))
            return;
        // With the origin at y = guiHeight - 40, eventOffsetY returns 0, so the heads use the
        // default chat position.
        renderHeads(event.getGuiGraphics(), 0, event.getGuiGraphics().guiHeight() - 40);
    }

    // -------------------------------------------------------------------------
    // Main rendering
    // -------------------------------------------------------------------------

    private static void renderHeads(GuiGraphics guiGraphics, int originX, int originY) {
        // Without both lists there is no way to match lines to messages, so nothing is drawn.
        if (trimmedMessagesField == null || allMessagesField == null)
            return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null)
            return;
        if (mc.options.chatVisibility().get() == ChatVisiblity.HIDDEN)
            return;

        ChatComponent chatGui = mc.gui.getChat();

        List<GuiMessage.Line> trimmedLines;
        List<GuiMessage> allLines;
        try {
            @SuppressWarnings("unchecked")
            List<GuiMessage.Line> tl = (List<GuiMessage.Line>) trimmedMessagesField.get(chatGui);
            @SuppressWarnings("unchecked")
            List<GuiMessage> al = (List<GuiMessage>) allMessagesField.get(chatGui);
            trimmedLines = tl;
            allLines = al;
        } catch (Exception e) {
            return;
        }

        if (trimmedLines == null || trimmedLines.isEmpty() || allLines == null || allLines.isEmpty())
            return;

        List<LineHeadInfo> trimmedLineHeads = buildTrimmedLineHeads(allLines, trimmedLines);
        if (trimmedLineHeads.isEmpty())
            return;

        int tickCount = getGuiTickCount(mc);
        boolean chatOpen = mc.screen instanceof ChatScreen;
        int visibleLineCount = chatGui.getLinesPerPage();
        double chatScale = chatGui.getScale();
        double chatLineSpacing = mc.options.chatLineSpacing().get();
        // Maps the opacity option from 0..1 onto 0.1..1.0. For example, 0.5 becomes 0.55.
        float chatOpacity = (float) (double) mc.options.chatOpacity().get() * 0.9f + 0.1f;
        int screenHeight = guiGraphics.guiHeight();
        int scrollPos = getChatScrollbarPos(chatGui);

        Matrix3x2fStack poseStack = guiGraphics.pose();
        poseStack.pushMatrix();

        // The origin offset is divided by the chat scale before scaling is applied, so the result
        // lands on the chat's own position.
        poseStack.translate(originX, ChatHeadLayout.eventOffsetY(originY, screenHeight, chatScale));

        poseStack.scale((float) chatScale, (float) chatScale);

        // Shifts right by 4 chat units after scaling, so the gap grows with the chat scale.
        poseStack.translate(4f, 0f);

        // Starts a new GUI stratum, so the heads are layered after the chat content already
        // submitted.
        guiGraphics.nextStratum();

        // Row i counts visible rows up from the bottom. Adding scrollPos selects the matching
        // entry in the trimmed list, so scrolled chat shows the right heads.
        for (int i = 0; i < visibleLineCount && (i + scrollPos) < trimmedLines.size(); i++) {
            GuiMessage.Line line = trimmedLines.get(i + scrollPos);
            if (line == null)
                continue;

            int age = tickCount - line.addedTime();
            if (!chatOpen && age >= 200)
                continue;

            float alpha;
            if (chatOpen) {
                alpha = 1.0f;
            } else {
                // Full opacity holds until 180 ticks, then fades out quadratically. For example,
                // at age 190: 1 - 0.95 = 0.05, times 10 is 0.5, squared is an alpha of 0.25.
                double d = age / 200.0;
                d = 1.0 - d;
                d *= 10.0;
                d = Mth.clamp(d, 0.0, 1.0);
                d *= d;
                alpha = (float) d;
            }
            alpha *= chatOpacity;
            if (alpha <= 0.01f)
                continue;

            int lineIdx = i + scrollPos;
            LineHeadInfo headInfo = lineIdx < trimmedLineHeads.size() ? trimmedLineHeads.get(lineIdx) : null;
            // Only one row per message gets a head, so wrapped messages do not repeat it.
            if (headInfo != null && headInfo.playerUuid != null && headInfo.firstVisualLine) {
                int y = ChatHeadLayout.lineY(screenHeight, chatScale, chatLineSpacing, i);
                renderChatHead(guiGraphics, headInfo.playerUuid, 0, y, alpha);
            }
        }

        poseStack.popMatrix();
    }

    private static List<LineHeadInfo> buildTrimmedLineHeads(List<GuiMessage> allLines, List<GuiMessage.Line> trimmedLines) {
        List<LineHeadInfo> result = new ArrayList<>(trimmedLines.size());
        int messageIndex = -1;
        UUID currentUuid = null;
        for (int lineIndex = 0; lineIndex < trimmedLines.size(); lineIndex++) {
            if (trimmedLines.get(lineIndex).endOfEntry()) {
                messageIndex++;
                currentUuid = messageIndex < allLines.size() ? extractPlayerUuid(allLines.get(messageIndex).content()) : null;
            }
            // A line is marked when the next line starts a new group or the list ends. This is the
            // last line of each group.
            boolean firstVisualLine = lineIndex + 1 >= trimmedLines.size() || trimmedLines.get(lineIndex + 1).endOfEntry();
            result.add(new LineHeadInfo(currentUuid, firstVisualLine));
        }
        return result;
    }

    /**
     * Holds, for each trimmed line, the UUID found in its message (or null) and whether that line
     * should carry the head.
     */
    private static final class LineHeadInfo {
        private final UUID playerUuid;
        private final boolean firstVisualLine;

        private LineHeadInfo(UUID playerUuid, boolean firstVisualLine) {
            this.playerUuid = playerUuid;
            this.firstVisualLine = firstVisualLine;
        }
    }

    /**
     * Searches depth-first: first this component's own hover event, then each sibling in order.
     * The first show-entity hover wins. The UUID can belong to any entity; renderChatHead later
     * skips any UUID with no player info.
     */
    private static UUID extractPlayerUuid(Component text) {
        if (text == null)
            return null;
        Style style = text.getStyle();
        if (style != null) {
            HoverEvent hover = style.getHoverEvent();
            if (hover instanceof HoverEvent.ShowEntity showEntity) {
                return showEntity.entity().uuid;
            }
        }
        for (Component sibling : text.getSiblings()) {
            UUID found = extractPlayerUuid(sibling);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void renderChatHead(GuiGraphics guiGraphics, UUID playerUuid, int x, int y, float alpha) {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc.getConnection();
        if (connection == null)
            return;

        // Only UUIDs that the connection knows as players get a head.
        PlayerInfo info = connection.getPlayerInfo(playerUuid);
        if (info == null)
            return;

        // Draws a translucent black frame one pixel wider than the head on each side. Alpha 1
        // gives 180 in the top byte, and alpha 0.5 gives 90.
        int borderColor = ((int) (alpha * 180) << 24);
        guiGraphics.fill(x - 1, y - 1, x + HEAD_SIZE + 1, y + HEAD_SIZE + 1, borderColor);

        // A white tint keeps the skin colours unchanged and only scales their opacity.
        int skinColor = ((int) (alpha * 255) << 24) | 0xFFFFFF;
        PlayerFaceRenderer.draw(guiGraphics, info.getSkin(), x, y, HEAD_SIZE, skinColor);
    }

    // -------------------------------------------------------------------------
    // Reflection helpers
    // -------------------------------------------------------------------------

    private static int getGuiTickCount(Minecraft mc) {
        // Falls back to the world's game time, masked to a non-negative int, and to 0 with no
        // world loaded.
        if (guiTickCountField != null) {
            try {
                return guiTickCountField.getInt(mc.gui);
            } catch (Exception ignored) {
            }
        }
        if (mc.level != null) {
            return (int) (mc.level.getGameTime() & 0x7fffffff);
        }
        return 0;
    }

    /**
     * Falls back to 0, which draws as if the chat were not scrolled.
     */
    private static int getChatScrollbarPos(ChatComponent chatGui) {
        if (chatScrollbarPosField != null) {
            try {
                return chatScrollbarPosField.getInt(chatGui);
            } catch (Exception ignored) {
            }
        }
        return 0;
    }
}
