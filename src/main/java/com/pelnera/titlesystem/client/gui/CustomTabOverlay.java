/*
 * Replaces the vanilla player list with a custom panel when both the server setting and the client
 * config allow it. A high-priority layer Pre handler cancels the vanilla tab list layer. While the
 * player-list key is held or debug mode is on, it also stores a flag and the GuiGraphics. The
 * lowest-priority RenderGuiEvent.Post handler consumes both and draws the panel after every other
 * GUI layer, in the order header, player grid, footer, using layout numbers computed once per
 * frame in renderCustomTabList. Static fields link the two events, cache the clock strings for
 * about a second, and hold fake debug rows whose titles are also written into ClientTitleData.
 */
package com.pelnera.titlesystem.client.gui;

import com.pelnera.titlesystem.client.ClientServerSettings;
import com.pelnera.titlesystem.client.ClientTitleData;
import com.pelnera.titlesystem.color.ChromaType;
import com.pelnera.titlesystem.color.TitleColorUtil;
import com.pelnera.titlesystem.config.TitleConfig;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.PlayerSkin;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Custom tab list overlay with player heads, title badges,
 * dynamic column layout, real time display, and a debug mode.
 */
public class CustomTabOverlay {

    /**
     * Twelve-hour clock with the am/pm marker; since no locale is given, the marker text follows
     * the default locale. The formatter is immutable and shared across frames.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("hh:mm a");
    /**
     * Full month name, unpadded day and four-digit year; month names also come from the default
     * locale.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("MMMM d, yyyy");

    // =========================================================================
    //                          DEBUG MODE
    // =========================================================================

    private static boolean debugTablistActive = false;
    /**
     * Rows appended after the real players while debug mode is on; null whenever debug mode is
     * off, and buildPlayerEntryList checks both the flag and null.
     */
    private static List<FakePlayerEntry> fakeEntries = null;

    /**
     * Turning on rebuilds the fifteen fake rows and registers their titles with ClientTitleData;
     * turning off drops the list and resets the titles under those same UUIDs. Calling it with
     * true twice just regenerates identical rows, because the UUIDs are derived from fixed names.
     */
    public static void setDebugTablist(boolean active) {
        debugTablistActive = active;
        if (active) {
            fakeEntries = generateFakeEntries();
        } else {
            fakeEntries = null;
            cleanupFakeTitleData();
        }
    }

    /**
     * Read by callers; the same flag also forces the panel visible in onRenderOverlayPre.
     */
    public static boolean isDebugTablistActive() {
        return debugTablistActive;
    }

    // Layout constants
    private static final int HEAD_SIZE = 8;            // player head draw size (8x8)

    /**
     * Vertical step per player row; row fills and badges stop 1px short, leaving a gap, and the
     * scissor boxes in the scrolling helpers use the same height.
     */
    private static final int ROW_HEIGHT = 10;
    /**
     * Gap after the head, before the badge or name.
     */
    private static final int PADDING = 3;
    // Column widths
    private static final int COMBINED_COL_WIDTH = 190;
    /**
     * The ping text is right-aligned inside this strip at the end of each row, after the combined
     * badge-and-name region.
     */
    private static final int PING_COL_WIDTH = 40;

    // Cached time strings (updated every ~1s)
    private static long lastTimeCacheMillis = 0;
    /**
     * Empty until the first footer draw; lastTimeCacheMillis starting at 0 makes that first draw
     * fill all three.
     */
    private static String cachedTimeStr = "";
    private static String cachedDateStr = "";
    private static String cachedZoneStr = "";

    // State flag to communicate from Pre to Post
    private static boolean shouldRenderTablist = false;

    // Stored GuiGraphics from Pre event, used in Post to ensure correct Z-ordering
    private static GuiGraphics deferredGuiGraphics = null;

    // =========================================================================
    //                     OVERLAY RENDERING EVENTS
    // =========================================================================

    /**
     * Cancel the vanilla tab list and set a flag for the Post event to render ours.
     *
     * Vanilla is left untouched when the server has tablist revamp disabled
     * or the client config disables the custom tablist.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderOverlayPre(RenderGuiLayerEvent.Pre event) {
        // This event fires for every GUI layer, so all but the tab list layer are ignored.
        if (!event.getName().equals(VanillaGuiLayers.TAB_LIST)) {
            return;
        }

        // Only intercept tablist if the server has tablist revamp enabled
        if (!ClientServerSettings.enableTablistRevamp()) {
            return; // Leave vanilla to render (or not)
        }

        // Check client config toggle
        if (!TitleConfig.CLIENT.enableCustomTablist.get()) {
            return; // Leave vanilla to render
        }

        // Cancel the vanilla tab list rendering — we'll render our own in Post
        event.setCanceled(true);

        // Determine if the tab list should display based on vanilla render conditions
        Minecraft mc = Minecraft.getInstance();
        // Visibility follows only the player-list key. The vanilla layer is cancelled even when
        // the key is up, so nothing is drawn then unless debug mode forces it.
        boolean shouldShow = mc.options.keyPlayerList.isDown();

        // Also show in debug mode
        if (debugTablistActive) {
            shouldShow = true;
        }

        // Set flag for Post and save the GuiGraphics context
        if (shouldShow) {
            // Both values are consumed and cleared by onRenderOverlayPost in the same frame; if
            // this branch doesn't run, Post draws nothing.
            shouldRenderTablist = true;
            deferredGuiGraphics = event.getGuiGraphics();
        }
    }

    /**
     * Render our custom tab list in the RenderGuiEvent.Post event.
     * This happens AFTER all vanilla GUI layers (including chat) are rendered,
     * ensuring our tablist is on top of everything.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderOverlayPost(RenderGuiEvent.Post event) {
        // The flag is cleared before drawing, so each Pre request produces exactly one panel draw.
        if (!shouldRenderTablist) {
            return;
        }
        shouldRenderTablist = false;

        // Prefers the GuiGraphics saved in Pre and falls back to the Post event's own; clearing
        // the field keeps a context from being held across frames.
        GuiGraphics graphics = deferredGuiGraphics != null ? deferredGuiGraphics : event.getGuiGraphics();
        deferredGuiGraphics = null;
        renderCustomTabList(graphics);
    }

    // =========================================================================
    //                     CUSTOM RENDERING
    // =========================================================================

    private static void renderCustomTabList(GuiGraphics guiGraphics) {
        // Nothing is drawn until both the local player and the connection exist, e.g. while
        // joining a world.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        ClientPacketListener connection = mc.getConnection();
        if (connection == null) return;

        Font font = mc.font;

        // Collect all player entries (real + fake for debug)
        List<PlayerEntry> entries = buildPlayerEntryList(connection);

        // Sort: highest rarity first, then alphabetical
        entries.sort(ENTRY_COMPARATOR);
        // The count is taken before the 80 cap, so the header shows the full total (fake rows
        // included in debug mode) even when only 80 rows are drawn.
        int playerCount = entries.size();

        // Cap at 80 entries
        if (entries.size() > 80) {
            // Rows are capped after sorting, so the highest-rarity players are the ones kept.
            entries = entries.subList(0, 80);
        }

        // Scaled GUI size, the same coordinate space the fills below use.
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // Calculate layout
        int headColWidth = ClientServerSettings.tablistShowPlayerHeads() ? (HEAD_SIZE + 4) : 0;
        // Combined column: head + title + name all share the same region
        int rowWidth = headColWidth + COMBINED_COL_WIDTH + PING_COL_WIDTH;

        // Dynamic columns: max 4 columns, wrap when >15 players per column
        int maxPerColumn = 15;
        // Example: 37 entries give ceil(37/15) = 3 columns and ceil(37/3) = 13 rows each; 80
        // entries give 6, clamped to 4, with 20 rows each. Zero entries give 1 column of 0 rows.
        int columns = Math.max(1, (int) Math.ceil((double) entries.size() / maxPerColumn));
        columns = Math.min(columns, 4);

        int playersPerColumn = (int) Math.ceil((double) entries.size() / columns);
        // Each column is rowWidth plus a 6px gutter, plus a 4px margin overall. With heads shown
        // rowWidth is 12+190+40 = 242, so 3 columns need 3*248+4 = 748, while one column's 252 is
        // raised to the 280 minimum.
        int totalWidth = columns * (rowWidth + 6) + 4;
        totalWidth = Math.max(totalWidth, 280); // minimum width

        int headerHeight = 44;
        // The footer grows from 18 to 38 pixels to fit the time/date line and the day line.
        int footerHeight = ClientServerSettings.tablistShowRealTime() ? 38 : 18;
        // The extra 4 pixels leave 2px above the first row and 2px below the last.
        int bodyHeight = playersPerColumn * ROW_HEIGHT + 4;

        int totalHeight = headerHeight + bodyHeight + footerHeight;

        // Center horizontally, position near top
        int left = (screenWidth - totalWidth) / 2;
        int top = 10;

        // Make sure it fits on screen
        if (top + totalHeight > screenHeight - 10) {
            // A panel taller than the screen minus a 10px margin top and bottom is clamped, and
            // rows per column are recomputed. Example: screen 240 with 80 entries gives 286 tall
            // -> 220, body 220-44-38 = 138, 13 rows. The column count is kept, so entries past
            // columns*playersPerColumn are skipped by renderPlayerList. At least one row is kept
            // even if bodyHeight goes negative.
            totalHeight = screenHeight - 20;
            bodyHeight = totalHeight - headerHeight - footerHeight;
            playersPerColumn = Math.max(1, bodyHeight / ROW_HEIGHT);
        }

        // ======================== BACKGROUND ========================
        // Start a new stratum so the background renders on top of chat
        guiGraphics.nextStratum();

        // Dark background (alpha 0xC0 ~ 75% opaque)
        guiGraphics.fill(left, top, left + totalWidth, top + totalHeight, 0xC0101020);

        // Solid 2px border lines (fully opaque)
        int borderColor = 0xFF3A2A5A;
        // Only the top and bottom edges get border lines, each 2px thick inside the panel.
        guiGraphics.fill(left, top, left + totalWidth, top + 2, borderColor); // top
        guiGraphics.fill(left, top + totalHeight - 2, left + totalWidth, top + totalHeight, borderColor); // bottom

        // ======================== HEADER ========================
        renderHeader(guiGraphics, font, left, top, totalWidth, mc, playerCount, connection);

        // Header divider
        int headerBottom = top + headerHeight;
        guiGraphics.fill(left + 4, headerBottom - 2, left + totalWidth - 4, headerBottom - 1, 0xFF333350);

        // ======================== PLAYER LIST ========================
        renderPlayerList(guiGraphics, font, left, headerBottom, totalWidth, entries,
                columns, playersPerColumn, rowWidth, headColWidth);

        // ======================== FOOTER ========================
        int footerTop = headerBottom + bodyHeight;
        // The footer divider sits right where the body ends; footer content starts 2px below it.
        guiGraphics.fill(left + 4, footerTop, left + totalWidth - 4, footerTop + 1, 0xFF333350);
        renderFooter(guiGraphics, font, left, footerTop + 2, totalWidth, mc);

        // ======================== DEBUG MODE MARKER ========================
        if (debugTablistActive) {
            // Both the § code and the colour argument are red; the marker sits 12px above the
            // panel bottom, over the footer area.
            guiGraphics.drawString(font, "§c[DEBUG MODE]", left + 4, top + totalHeight - 12, 0xFFFF5555);
        }
    }

    // =========================================================================
    //                     HEADER RENDERING
    // =========================================================================

    private static void renderHeader(GuiGraphics guiGraphics, Font font, int left, int top, int totalWidth,
                                     Minecraft mc, int playerCount, ClientPacketListener connection) {
        // Every header line is centred on this x by subtracting half its measured width.
        int centerX = left + totalWidth / 2;

        // Header title
        String headerTitle = ClientServerSettings.tablistHeaderTitle();
        // Codes are converted first so that an & bold code in the configured title is seen by the
        // check below.
        headerTitle = translateColorCodes(headerTitle);
        // Only a bold code disables the prefix: a colour-only title such as '&cHello' becomes
        // '§6§l§cHello'.
        if (!headerTitle.contains("§l")) {
            headerTitle = "§6§l" + headerTitle; // Make it bold gold by default if no bold code is used
        }
        int titleWidth = font.width(headerTitle);
        guiGraphics.drawString(font, headerTitle, centerX - titleWidth / 2, top + 6, 0xFFFFFFFF);

        // Header subtitle
        String subtitle = ClientServerSettings.tablistHeaderSubtitle();
        // The stats line starts at top+18 and moves down 11px, to top+29, when a subtitle is
        // drawn.
        int infoY = top + 18;
        if (subtitle != null && !subtitle.isEmpty()) {
            subtitle = translateColorCodes(subtitle);
            int subWidth = font.width(subtitle);
            guiGraphics.drawString(font, subtitle, centerX - subWidth / 2, infoY, 0xFFAAAAAA);
            infoY += 11;
        }

        // Stats line (Online: X   Ping: Xms)
        String playersText = "Online: ";
        String playersCount = String.valueOf(playerCount);
        String pingLabel = "   Ping: ";
        // Stays 0 when the local player's info is missing; getPingColor shows that as green.
        int ping = 0;
        if (mc.player != null) {
            PlayerInfo selfInfo = connection.getPlayerInfo(mc.player.getUUID());
            if (selfInfo != null) {
                // The vanilla latency is passed to ClientServerSettings.getPing, and its result is
                // what is shown.
                ping = ClientServerSettings.getPing(mc.player.getUUID(), selfInfo.getLatency());
            }
        }
        String pingText = ping + "ms";
        int pingColor = getPingColor(ping);

        // The four pieces are measured together to centre the line, then drawn left to right, each
        // advancing infoX by its own width so the colours can differ.
        int lineWidth = font.width(playersText) + font.width(playersCount) + font.width(pingLabel) + font.width(pingText);
        int infoX = centerX - lineWidth / 2;

        guiGraphics.drawString(font, playersText, infoX, infoY, 0xFF888888);
        infoX += font.width(playersText);
        guiGraphics.drawString(font, playersCount, infoX, infoY, 0xFF55FF55);
        infoX += font.width(playersCount);
        guiGraphics.drawString(font, pingLabel, infoX, infoY, 0xFF888888);
        infoX += font.width(pingLabel);
        guiGraphics.drawString(font, pingText, infoX, infoY, pingColor);
    }

    // =========================================================================
    //                     PLAYER LIST RENDERING
    // =========================================================================

    private static void renderPlayerList(GuiGraphics guiGraphics, Font font, int left, int listTop,
                                         int totalWidth, List<PlayerEntry> entries,
                                         int columns, int playersPerColumn, int rowWidth, int headColWidth) {
        // Center the columns horizontally
        int totalColumnsWidth = columns * (rowWidth + 6);
        // Centres the column block in the panel: normally the 4px margin gives 2px, while one
        // column with heads under the 280 minimum gives (280-248)/2 = 16px.
        int startX = left + (totalWidth - totalColumnsWidth) / 2;

        for (int i = 0; i < entries.size(); i++) {
            PlayerEntry entry = entries.get(i);
            // Rows fill column by column, zero-based: with 13 rows per column, entry 14 lands in
            // column 1, row 1.
            int col = i / playersPerColumn;
            int row = i % playersPerColumn;

            // Reached only after the screen-height clamp shrank playersPerColumn; the remaining
            // entries are not drawn.
            if (col >= columns) break;

            int x = startX + col * (rowWidth + 6);
            int y = listTop + 2 + row * ROW_HEIGHT;

            // Alternating row background
            boolean isSelf = Minecraft.getInstance().player != null && entry.uuid.equals(Minecraft.getInstance().player.getUUID());
            // The local player's row gets a green tint instead of the stripe. Stripes follow the
            // row index within each column, so every column starts with the lighter shade.
            int rowBg;
            if (isSelf) {
                rowBg = 0x3055FF55; // subtle highlight for self
            } else {
                rowBg = (row % 2 == 0) ? 0x20FFFFFF : 0x10FFFFFF;
            }
            // Stops 1px short of ROW_HEIGHT, leaving a gap between rows.
            guiGraphics.fill(x, y, x + rowWidth, y + ROW_HEIGHT - 1, rowBg);

            int drawX = x + 2;

            // Render player head
            if (ClientServerSettings.tablistShowPlayerHeads()) {
                // The head is drawn 1px below the row top, and text then starts HEAD_SIZE +
                // PADDING = 11px further right.
                renderPlayerHead(guiGraphics, entry, drawX, y + 1);
                drawX += HEAD_SIZE + PADDING;
            }

            // Determine name color based on rarity/chroma type
            int nameColor = 0xFFAAAAAA; // default gray

            // Title badge if exists
            if (entry.titleInfo != null) {
                String titleName = entry.titleInfo.titleName;
                ChromaType chroma = entry.titleInfo.chromaType;
                // Badge text is capped at 91px wide; longer titles scroll inside that width.
                int maxTitleWidth = 91;

                MutableComponent titleText;
                // Animated titles are built by buildChromaText; all others use the fixed
                // titleColor through buildStaticColorText.
                if (chroma != null && chroma.hasChroma()) {
                    titleText = TitleColorUtil.buildChromaText(titleName, chroma);
                } else {
                    titleText = TitleColorUtil.buildStaticColorText(titleName, entry.titleInfo.titleColor);
                }

                int titleTextWidth = font.width(titleText);
                int visibleTitleWidth = Math.min(titleTextWidth, maxTitleWidth);

                // Title badge background
                int badgeBg = getTitleBadgeBgColor(chroma);
                int badgeBorder = getTitleBadgeBorderColor(chroma);

                // The badge box reaches 1px left and 2px right of the text area and spans the row
                // height less 1px. Example: 40px of text at drawX 20 covers x 19 up to 62.
                int bx1 = drawX - 1;
                int by1 = y;
                int bx2 = drawX + visibleTitleWidth + 2;
                int by2 = y + ROW_HEIGHT - 1;

                // Badge background
                guiGraphics.fill(bx1, by1, bx2, by2, badgeBg);
                // 1px border on all 4 sides
                guiGraphics.fill(bx1, by1, bx2, by1 + 1, badgeBorder); // top
                guiGraphics.fill(bx1, by2 - 1, bx2, by2, badgeBorder); // bottom
                guiGraphics.fill(bx1, by1, bx1 + 1, by2, badgeBorder); // left
                guiGraphics.fill(bx2 - 1, by1, bx2, by2, badgeBorder); // right

                // The width was measured once above and is passed in, so the helper doesn't
                // measure it again.
                drawScrollingText(guiGraphics, font, titleText, titleTextWidth, drawX, y + 1, visibleTitleWidth, 0xFFFFFFFF);
                // The name starts 5px after the text, 3px past the badge's right edge.
                drawX += visibleTitleWidth + 5;

                // Name color based on rarity
                nameColor = getNameColorForRarity(chroma);
            }

            // Player name
            String playerName = entry.name;
            // The name gets what is left of the head column plus the combined column, minus 2px,
            // so it never reaches the ping strip. With heads and no badge this is
            // x+12+190-(x+13)-2 = 187.
            int remainingWidth = x + headColWidth + COMBINED_COL_WIDTH - drawX - 2;
            // Guard that keeps the marquee viewport positive.
            remainingWidth = Math.max(1, remainingWidth);

            drawScrollingString(guiGraphics, font, playerName, drawX, y + 1, remainingWidth, nameColor);

            // Ping (right side of row) — always visible
            int pingColorVal = getPingColor(entry.ping);
            String pingStr = entry.ping + "ms";
            int pingWidth = font.width(pingStr);
            // Right-aligned 2px from the row's end, inside the ping strip.
            int pingX = x + rowWidth - pingWidth - 2;
            guiGraphics.drawString(font, pingStr, pingX, y + 1, pingColorVal);
        }
    }

    /**
     * Draws a Component clipped to viewportWidth and shifted left by the current marquee offset;
     * text that fits is drawn plainly, with no scissor.
     */
    private static void drawScrollingText(GuiGraphics guiGraphics, Font font, Component text, int textWidth,
                                          int x, int y, int viewportWidth, int color) {
        int offset = getMarqueeOffset(textWidth, viewportWidth);
        // Overflowing text also gets offset 0 during the start pause, so the width check keeps
        // clipping active during that pause.
        if (offset == 0 && textWidth <= viewportWidth) {
            guiGraphics.drawString(font, text, x, y, color);
            return;
        }

        // The scissor runs from 1px above the text to the row's bottom gap, matching the row box.
        // It must be disabled afterwards or later drawing would be clipped too.
        guiGraphics.enableScissor(x, y - 1, x + viewportWidth, y + ROW_HEIGHT - 1);
        guiGraphics.drawString(font, text, x - offset, y, color);
        guiGraphics.disableScissor();
    }

    /**
     * Same as drawScrollingText, but for a plain String, measuring its width itself.
     */
    private static void drawScrollingString(GuiGraphics guiGraphics, Font font, String text, int x, int y,
                                            int viewportWidth, int color) {
        int textWidth = font.width(text);
        int offset = getMarqueeOffset(textWidth, viewportWidth);
        if (offset == 0 && textWidth <= viewportWidth) {
            guiGraphics.drawString(font, text, x, y, color);
            return;
        }

        guiGraphics.enableScissor(x, y - 1, x + viewportWidth, y + ROW_HEIGHT - 1);
        guiGraphics.drawString(font, text, x - offset, y, color);
        guiGraphics.disableScissor();
    }

    /**
     * Time-based back-and-forth scroll: pause at the start, slide across the overflow, pause at
     * the end, slide back. Example: a 20px overflow gives travel max(800, 700) = 800 ms and a 3400
     * ms cycle; 1300 ms in is 400 ms into the first slide, offset 20*400/800 = 10.
     */
    private static int getMarqueeOffset(int textWidth, int viewportWidth) {
        int overflow = Math.max(0, textWidth - viewportWidth);
        if (overflow == 0) {
            return 0;
        }

        long pauseMs = 900L;
        // 35 ms per pixel with an 800 ms floor, so short overflows don't jump across.
        long travelMs = Math.max(800L, overflow * 35L);
        long cycleMs = (pauseMs + travelMs) * 2L;
        // Phase comes from the wall clock, so every text with the same overflow scrolls in step;
        // floorMod keeps it within one cycle.
        long elapsed = Math.floorMod(System.currentTimeMillis(), cycleMs);

        if (elapsed < pauseMs) {
            return 0;
        }

        elapsed -= pauseMs;
        if (elapsed < travelMs) {
            return (int) ((overflow * elapsed) / travelMs);
        }

        elapsed -= travelMs;
        if (elapsed < pauseMs) {
            return overflow;
        }

        elapsed -= pauseMs;
        // The return slide mirrors the first, going from overflow back to 0.
        return overflow - (int) ((overflow * elapsed) / travelMs);
    }

    // =========================================================================
    //                     PLAYER HEAD RENDERING
    // =========================================================================

    private static void renderPlayerHead(GuiGraphics guiGraphics, PlayerEntry entry, int x, int y) {
        // Rows without a skin fall back to the default skin.
        PlayerSkin skin = entry.skin;
        if (skin == null) {
            skin = DefaultPlayerSkin.getDefaultSkin();
        }
        PlayerFaceRenderer.draw(guiGraphics, skin, x, y, HEAD_SIZE);
    }

    // =========================================================================
    //                     FOOTER RENDERING
    // =========================================================================

    private static void renderFooter(GuiGraphics guiGraphics, Font font, int left, int footerTop, int totalWidth, Minecraft mc) {
        int centerX = left + totalWidth / 2;

        // The footer stays blank unless the server enables the real-time display; only the divider
        // above it is drawn.
        if (ClientServerSettings.tablistShowRealTime()) {
            long currentTime = System.currentTimeMillis();
            // Strings are rebuilt at most about once a second, using the timezone resolved at that
            // moment, so a config change shows up within a second.
            if (currentTime - lastTimeCacheMillis > 1000) {
                lastTimeCacheMillis = currentTime;

                ZoneId zone = getConfiguredTimezone();
                ZonedDateTime now = ZonedDateTime.now(zone);
                cachedTimeStr = now.format(TIME_FORMAT);
                cachedDateStr = now.format(DATE_FORMAT);
                // Short zone abbreviation (e.g., "EST")
                cachedZoneStr = now.getZone().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
            }

            String timeLabel = "Time: ";
            String timeValue = cachedTimeStr + " " + cachedZoneStr;
            String dateLabel = "   Date: ";

            int line1Width = font.width(timeLabel) + font.width(timeValue) + font.width(dateLabel) + font.width(cachedDateStr);
            int fx = centerX - line1Width / 2;

            guiGraphics.drawString(font, timeLabel, fx, footerTop + 4, 0xFF888888);
            fx += font.width(timeLabel);
            guiGraphics.drawString(font, timeValue, fx, footerTop + 4, 0xFFFFAA00);
            fx += font.width(timeValue);
            guiGraphics.drawString(font, dateLabel, fx, footerTop + 4, 0xFF888888);
            fx += font.width(dateLabel);
            guiGraphics.drawString(font, cachedDateStr, fx, footerTop + 4, 0xFFFFAA00);

            if (mc.level != null) {
                // Game time counts ticks, and a day is 24000 ticks; integer division floors, so
                // 50000 ticks shows day 2.
                long worldDays = mc.level.getGameTime() / 24000L;
                String dayLabel = "Server Day: ";
                String dayValue = String.valueOf(worldDays);
                int line2Width = font.width(dayLabel) + font.width(dayValue);
                int dx = centerX - line2Width / 2;

                guiGraphics.drawString(font, dayLabel, dx, footerTop + 16, 0xFF888888);
                dx += font.width(dayLabel);
                guiGraphics.drawString(font, dayValue, dx, footerTop + 16, 0xFF55FFFF);
            }
        }
    }

    // =========================================================================
    //                        PLAYER ENTRY DATA
    // =========================================================================

    private static class PlayerEntry {
        final UUID uuid;
        final String name;
        final int ping;
        /**
         * Null when ClientTitleData has no equipped title for the UUID; drives the badge, the name
         * colour and the sort.
         */
        final ClientTitleData.EquippedTitleInfo titleInfo;
        /**
         * May be null; renderPlayerHead substitutes the default skin.
         */
        final PlayerSkin skin;
        /**
         * True for rows built from the debug list.
         */
        final boolean isFake;

        PlayerEntry(UUID uuid, String name, int ping, ClientTitleData.EquippedTitleInfo titleInfo, PlayerSkin skin, boolean isFake) {
            this.uuid = uuid;
            this.name = name;
            this.ping = ping;
            this.titleInfo = titleInfo;
            this.skin = skin;
            this.isFake = isFake;
        }
    }

    /**
     * Builds one row per online player from the connection, with ping and title looked up by UUID,
     * then appends the fake rows when debug mode is on. A new list is built each frame, so sorting
     * and capping never touch shared state.
     */
    private static List<PlayerEntry> buildPlayerEntryList(ClientPacketListener connection) {
        List<PlayerEntry> list = new ArrayList<>();
        for (PlayerInfo info : connection.getOnlinePlayers()) {
            UUID uuid = info.getProfile().id();
            String name = info.getProfile().name();
            // A missing profile name becomes '???', so sorting and drawing always have a string.
            if (name == null) name = "???";

            int ping = ClientServerSettings.getPing(uuid, info.getLatency());
            ClientTitleData.EquippedTitleInfo titleInfo = ClientTitleData.getPlayerEquippedTitle(uuid);
            PlayerSkin skin = info.getSkin();

            list.add(new PlayerEntry(uuid, name, ping, titleInfo, skin, false));
        }

        // Add fake entries in debug mode
        if (debugTablistActive && fakeEntries != null) {
            for (FakePlayerEntry fake : fakeEntries) {
                list.add(new PlayerEntry(fake.uuid, fake.name, fake.ping, fake.titleInfo, fake.skin, true));
            }
        }

        return list;
    }

    /**
     * Sorts by ChromaType.getRarityTier, highest first, with no title or no chroma counting as
     * tier 0, then by name ignoring case. Entries equal on both keep their relative order, since
     * List.sort is stable.
     */
    private static final Comparator<PlayerEntry> ENTRY_COMPARATOR = (a, b) -> {
        int rarityA = (a.titleInfo != null && a.titleInfo.chromaType != null) ? a.titleInfo.chromaType.getRarityTier() : 0;
        int rarityB = (b.titleInfo != null && b.titleInfo.chromaType != null) ? b.titleInfo.chromaType.getRarityTier() : 0;
        if (rarityA != rarityB) {
            return Integer.compare(rarityB, rarityA); // Highest rarity first
        }
        return a.name.compareToIgnoreCase(b.name); // Alphabetical
    };


    // =========================================================================
    //                     FAKE PLAYER GENERATION (DEBUG)
    // =========================================================================

    private static class FakePlayerEntry {
        final UUID uuid;
        final String name;
        final int ping;
        final ClientTitleData.EquippedTitleInfo titleInfo;
        final PlayerSkin skin;

        FakePlayerEntry(UUID uuid, String name, int ping, ClientTitleData.EquippedTitleInfo titleInfo) {
            this.uuid = uuid;
            this.name = name;
            this.ping = ping;
            this.titleInfo = titleInfo;
            // The skin is picked from the default set by UUID, so each fake row keeps the same
            // skin across toggles.
            this.skin = DefaultPlayerSkin.get(uuid);
        }
    }

    /**
     * Fifteen fixed rows, eleven with titles and four without; their pings cover all four
     * getPingColor bands.
     */
    private static List<FakePlayerEntry> generateFakeEntries() {
        List<FakePlayerEntry> list = new ArrayList<>();

        list.add(makeFake("TestPlayer_01",   45,  "Dragon Slayer",   0x55FF55, "GREEN_WHITE"));
        list.add(makeFake("TestPlayer_02", 120,  "The Resilient",   0x55FFFF, "CYAN_WHITE"));
        list.add(makeFake("TestPlayer_03",   30,  null,           0x000000, null));
        list.add(makeFake("TestPlayer_04",  200,   "World Ender",    0xFF4444, "RED_BLACK"));
        list.add(makeFake("TestPlayer_05",   15,  "The Eternal One", 0xFFCC00, "RAINBOW"));
        list.add(makeFake("TestPlayer_06",   88,  null,           0x000000, null));

        list.add(makeFake("TestPlayer_07",   55,  "Shadow Walker",   0x7777FF, "BLUE_WHITE"));
        list.add(makeFake("TestPlayer_08",  300,  "Apprentice",     0xBBBBBB, "WHITE_GRAY"));
        list.add(makeFake("TestPlayer_09",   42,  null,           0x000000, null));
        list.add(makeFake("TestPlayer_10",   70,  "Supreme Champion", 0xAA55AA, "BLACK_WHITE"));
        list.add(makeFake("TestPlayer_11",  110,  "Novice",         0xFFFFFF, "NONE"));
        list.add(makeFake("TestPlayer_12",   25,  "Monster Hunter",  0x55FF55, "GREEN_WHITE"));
        list.add(makeFake("TestPlayer_13",  160,  null,           0x000000, null));
        list.add(makeFake("TestPlayer_14",   35,  "Titan Slayer",    0x5555FF, "BLUE_WHITE"));
        list.add(makeFake("TestPlayer_15",   90,  "Lucky Star",      0xFFCC00, "RAINBOW"));

        // Ensure client-side title data for all fake entries
        for (FakePlayerEntry fake : list) {
            if (fake.titleInfo != null) {
                // Titles are also written into ClientTitleData under each fake UUID, so anything
                // looking up titles by UUID sees them like a real player's.
                ClientTitleData.updatePlayerEquippedTitle(
                    fake.uuid, fake.titleInfo.titleId, fake.titleInfo.titleName, fake.titleInfo.titleColor,
                    fake.titleInfo.chromaType.name(), "", false
                );
            }
        }

        return list;
    }

    /**
     * The UUID comes from UUID.nameUUIDFromBytes on 'SolsDebug_' plus the name, so the same name
     * always yields the same UUID; cleanupFakeTitleData relies on that. Titled entries get id 999
     * and the chroma parsed by ChromaType.fromString.
     */
    private static FakePlayerEntry makeFake(String name, int ping, String titleName, int titleColor, String chromaStr) {
        UUID uuid = UUID.nameUUIDFromBytes(("SolsDebug_" + name).getBytes());
        ClientTitleData.EquippedTitleInfo titleInfo = null;
        if (titleName != null) {
            ChromaType chroma = ChromaType.fromString(chromaStr);
            titleInfo = new ClientTitleData.EquippedTitleInfo(999, titleName, titleColor, chroma, "", false);
        }
        return new FakePlayerEntry(uuid, name, ping, titleInfo);
    }

    /**
     * Clears client-side title data for fake entries when debug mode is turned off.
     */
    private static void cleanupFakeTitleData() {
        // Re-generate the static fake entry IDs to reset their title data
        String[] fakeNames = {
            "TestPlayer_01", "TestPlayer_02", "TestPlayer_03", "TestPlayer_04", "TestPlayer_05",
            "TestPlayer_06", "TestPlayer_07", "TestPlayer_08", "TestPlayer_09", "TestPlayer_10",
            "TestPlayer_11", "TestPlayer_12", "TestPlayer_13", "TestPlayer_14", "TestPlayer_15"
        };
        // These names must match those in generateFakeEntries. The UUIDs are rebuilt as in
        // makeFake, and each is overwritten with id -1, an empty name and NONE chroma, including
        // the names that never had a title.
        for (String name : fakeNames) {
            UUID uuid = UUID.nameUUIDFromBytes(("SolsDebug_" + name).getBytes());
            ClientTitleData.updatePlayerEquippedTitle(uuid, -1, "", 0, "NONE", "", false);
        }
    }

    // =========================================================================
    //                            HELPERS
    // =========================================================================

    /**
     * Gets the configured timezone for the tablist footer.
     * Checks client config first, then falls back to server-synced timezone,
     * then to the system default.
     */
    private static ZoneId getConfiguredTimezone() {
        // 1. Check client-side config override
        try {
            // A blank client setting skips to the server value. An unknown zone ID makes ZoneId.of
            // throw; that is swallowed and the next source is tried.
            String configTz = TitleConfig.CLIENT.tablistTimezone.get();
            if (configTz != null && !configTz.isEmpty()) {
                return ZoneId.of(configTz);
            }
        } catch (Exception ignored) {}

        // 2. Check server-synced timezone from ClientServerSettings
        try {
            // ZoneId.of throws on a null or unknown ID, which falls through to the system zone.
            return ZoneId.of(ClientServerSettings.serverTimezone());
        } catch (Exception ignored) {}

        // 3. Fallback to system default
        return ZoneId.systemDefault();
    }

    /**
     * Translates Bukkit-style color codes (&a, &l, etc.) into
     * vanilla Minecraft section-sign (§) formatting codes.
     */
    private static String translateColorCodes(String text) {
        // Null becomes an empty string, so a missing header title still receives the default
        // prefix and draws no visible text.
        if (text == null) return "";
        char[] chars = text.toCharArray();
        // Stops one character before the end, because each & needs a following character. Only &
        // followed by a listed lowercase code changes: '&aHi' becomes '§aHi', while '&z', '&A' or
        // a trailing & stay as they are.
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && "0123456789abcdefklmnor".indexOf(chars[i + 1]) > -1) {
                chars[i] = '§';
            }
        }
        return new String(chars);
    }

    /**
     * Thresholds are in ms: 100 falls in the second band and shows yellow, 300 or more shows red,
     * and zero or negative values show green.
     */
    private static int getPingColor(int ping) {
        if (ping < 80) return 0xFF55FF55;     // Green - good
        if (ping < 150) return 0xFFFFFF55;    // Yellow - moderate
        if (ping < 300) return 0xFFFFAA00;    // Orange - high
        return 0xFFFF5555;                     // Red - bad
    }

    /**
     * Badge background by chroma tier.
     */
    private static int getTitleBadgeBgColor(ChromaType chroma) {
        // No chroma and NONE share the neutral badge; RAINBOW, RED_BLACK, DARK_RED_PURPLE and
        // GOLD_BLACK use a stronger alpha of 0x50.
        if (chroma == null) return 0x40222222;
        // Colours are ARGB: alpha 0x40 is about 25% opaque and 0x50 about 31%.
        return switch (chroma) {
            case NONE -> 0x40222222;
            case WHITE_GRAY -> 0x40333333;
            case GREEN_WHITE -> 0x40113311;
            case CYAN_WHITE -> 0x40113333;
            case BLUE_WHITE -> 0x40111133;
            case RAINBOW -> 0x50332200;
            case BLACK_WHITE -> 0x40221122;
            case RED_BLACK -> 0x50331111;
            case DARK_RED_PURPLE -> 0x50220022;
            case GOLD_BLACK -> 0x50221100;
            default -> 0x40222222;
        };
    }

    /**
     * Badge border color by chroma tier.
     */
    private static int getTitleBadgeBorderColor(ChromaType chroma) {
        // Every border alpha, from 0x60 to 0x90, is higher than its tier's background alpha, so
        // the outline reads over the fill.
        if (chroma == null) return 0x60555555;
        return switch (chroma) {
            case NONE -> 0x60555555;
            case WHITE_GRAY -> 0x70888888;
            case GREEN_WHITE -> 0x7044AA44;
            case CYAN_WHITE -> 0x7044AAAA;
            case BLUE_WHITE -> 0x705555CC;
            case RAINBOW -> 0x80CC9900;
            case BLACK_WHITE -> 0x70995599;
            case RED_BLACK -> 0x80CC3333;
            case DARK_RED_PURPLE -> 0x80AA3366;
            case GOLD_BLACK -> 0x90FFB300;
            default -> 0x60555555;
        };
    }

    /**
     * Name text color by rarity tier, so higher tier holders stand out in the tablist.
     */
    private static int getNameColorForRarity(ChromaType chroma) {
        // Only called for rows with a title; rows without one keep the default gray from
        // renderPlayerList, the same value returned here for null and NONE.
        if (chroma == null) return 0xFFAAAAAA;
        return switch (chroma) {
            case NONE -> 0xFFAAAAAA;              // Gray
            case WHITE_GRAY -> 0xFFD0D0D0;        // Light silver
            case CYAN_WHITE -> 0xFF7FDBDB;         // Aqua
            case BLUE_WHITE -> 0xFF9B9BFF;         // Light blue
            case GREEN_WHITE -> 0xFF7FDB7F;        // Green
            case BLACK_WHITE -> 0xFFCC7FCC;        // Pale violet
            case RED_BLACK -> 0xFFFF6666;          // Warm red
            case DARK_RED_PURPLE -> 0xFFCC6699;    // Rose
            case RAINBOW -> 0xFFFFBF00;             // Amber gold
            case GOLD_BLACK -> 0xFFFFD700;          // Pure gold
            default -> 0xFFAAAAAA;
        };
    }
}
