/*
 * Draws the title collection screen and turns clicks into equip and vanity requests to the server.
 * On every frame, render re-reads and sorts the registry, clamps the page, updates the bottom
 * buttons, then draws the paged list and the detail panel for selectedId. mouseClicked repeats
 * renderList's row geometry, so a click selects the row under the cursor or, through the same
 * TitleActionLayout that renderDetail draws with, hits the Equip or Vanity action. Between frames
 * only the page and the selected id are kept; the rest comes from ClientTitleData and
 * ClientServerSettings on each call.
 */
package com.pelnera.titlesystem.client.gui;

import com.pelnera.titlesystem.client.ClientServerSettings;
import com.pelnera.titlesystem.client.ClientTitleData;
import com.pelnera.titlesystem.color.RarityPresentation;
import com.pelnera.titlesystem.color.TitleColorUtil;
import com.pelnera.titlesystem.network.TitleNetwork;
import com.pelnera.titlesystem.network.packets.EquipTitlePacket;
import com.pelnera.titlesystem.network.packets.SetVanityTitlePacket;
import com.pelnera.titlesystem.title.TitleBuff;
import com.pelnera.titlesystem.title.TitleCondition;
import com.pelnera.titlesystem.title.TitleDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * The title collection: a paged list of every title on the left, the selected title's details and
 * its equip and vanity actions on the right. All state is read from ClientTitleData each frame, so
 * server updates show while the screen is open.
 */
public class TitleScreen extends Screen {
    /**
     * Row height in pixels, used by both renderList and mouseClicked so a click lands on the row
     * that was drawn there.
     */
    private static final int ROW_HEIGHT = 12;
    private static final int LIST_X = 10;
    private static final int LIST_WIDTH = 190;
    private static final int PANEL_TOP = 24;
    private static final int LINE_HEIGHT = 10;

    /**
     * Zero-based page index; the arrow buttons change it freely, and render clamps it back into
     * range before drawing.
     */
    private int page = 0;
    /** Id of the selected title; -1 while nothing is selected. */
    private int selectedId = -1;

    /**
     * Kept as fields so render can update their labels, active flags and visibility every frame.
     */
    private Button sortButton;
    private Button prevButton;
    private Button nextButton;
    private Button auraButton;
    private Button variantButton;

    public TitleScreen() {
        super(Component.literal("Titles"));
    }

    @Override
    protected void init() {
        // The button row starts 26 pixels above the bottom edge, 6 pixels below panelBottom, so
        // buttons never overlap the panels.
        int y = height - 26;
        sortButton = addRenderableWidget(Button.builder(Component.empty(), b -> {
            ClientServerSettings.toggleTitleSortMode();
            // Back to the first page, because a new sort order moves titles between pages.
            page = 0;
        }).bounds(LIST_X, y, 80, 20).build());
        // The arrows only step the page; render disables each one at the first or last page.
        prevButton = addRenderableWidget(Button.builder(Component.literal("<"), b -> page--)
                .bounds(LIST_X + 100, y, 20, 20).build());
        nextButton = addRenderableWidget(Button.builder(Component.literal(">"), b -> page++)
                .bounds(LIST_X + LIST_WIDTH - 20, y, 20, 20).build());
        // The aura buttons act on the displayed title, not the selected one.
        auraButton = addRenderableWidget(Button.builder(Component.empty(), b -> ClientTitleData.toggleAura())
                .bounds(detailX(), y, 80, 20).build());
        // Flips the dark/bright aura style by writing the opposite of the current flag.
        variantButton = addRenderableWidget(Button.builder(Component.empty(),
                b -> ClientTitleData.setAuraVariant(!ClientTitleData.isAuraDarkVariant()))
                .bounds(detailX() + 84, y, 80, 20).build());
    }

    /**
     * Left edge of the detail panel: 10 + 190 + 10 = 210 pixels.
     */
    private int detailX() { return LIST_X + LIST_WIDTH + 10; }

    /**
     * The detail panel fills the rest of the screen with a 10-pixel right margin; a 480-wide
     * screen gives 480 - 10 - 210 = 260.
     */
    private int detailWidth() { return width - 10 - detailX(); }

    /**
     * Both panels end 32 pixels above the bottom, leaving room for the button row.
     */
    private int panelBottom() { return height - 32; }

    /** ID sorts by id; RARITY puts the highest tier first, ties by id. */
    private static List<TitleDefinition> sortedTitles() {
        // The list returned by getTitleRegistry is sorted in place and returned.
        List<TitleDefinition> titles = ClientTitleData.getTitleRegistry();
        Comparator<TitleDefinition> byId = Comparator.comparingInt(TitleDefinition::getId);
        if ("RARITY".equals(ClientServerSettings.titleSortMode())) {
            // Tier descending, then id ascending: tiers and ids (5, 3), (2, 0), (5, 1) come out as
            // id 1, id 3, id 0.
            titles.sort(Comparator.comparingInt(RarityPresentation::tierOf).reversed().thenComparing(byId));
        } else {
            titles.sort(byId);
        }
        return titles;
    }

    /**
     * At least one title per page, so the paging arithmetic never divides by zero.
     */
    private int perPage() { return Math.max(1, ClientServerSettings.titlesPerPage()); }

    /**
     * Ceiling division: 25 titles at 10 per page gives (25 + 9) / 10 = 3 pages; zero titles still
     * gives one page.
     */
    private int pageCount(int titleCount) { return Math.max(1, (titleCount + perPage() - 1) / perPage()); }

    /**
     * When the selected id no longer names a title, the layout gets -1 and unlocked false.
     */
    private TitleActionLayout layout() {
        TitleDefinition selected = ClientTitleData.getTitle(selectedId);
        boolean unlocked = selected != null && ClientTitleData.isTitleUnlocked(selectedId);
        return new TitleActionLayout(detailX(), detailWidth(), panelBottom(), unlocked,
                selected == null ? -1 : selectedId, ClientTitleData.getEquippedTitleId());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        List<TitleDefinition> titles = sortedTitles();
        int pages = pageCount(titles.size());
        // The registry may shrink while the screen is open, so the page is kept in range.
        page = Math.max(0, Math.min(page, pages - 1));
        // The label reflects the current mode, which the sort button toggles.
        sortButton.setMessage(Component.literal("Sort: " + ("RARITY".equals(ClientServerSettings.titleSortMode()) ? "Rarity" : "ID")));
        // Arrows disable at the ends; with a single page both are inactive.
        prevButton.active = page > 0;
        nextButton.active = page < pages - 1;
        // Visibility follows the displayed title, so both aura buttons hide while it has no aura.
        TitleDefinition displayed = ClientTitleData.getTitle(ClientTitleData.getDisplayedTitleId());
        boolean aura = displayed != null && displayed.hasAura();
        auraButton.visible = aura;
        variantButton.visible = aura;
        auraButton.setMessage(Component.literal(ClientTitleData.isAuraDisabled() ? "Aura: Off" : "Aura: On"));
        variantButton.setMessage(Component.literal(ClientTitleData.isAuraDarkVariant() ? "Style: Dark" : "Style: Bright"));

        // Widgets are drawn first; the title, page number, list and details are drawn over them.
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 8, 0xFFFFFFFF);
        // The page number sits between the previous and next buttons.
        g.drawCenteredString(font, (page + 1) + "/" + pages, LIST_X + 60 + LIST_WIDTH / 2, height - 20, 0xFFFFFFFF);
        renderList(g, titles, mouseX, mouseY);
        renderDetail(g, mouseX, mouseY);
    }

    private void renderList(GuiGraphics g, List<TitleDefinition> titles, int mouseX, int mouseY) {
        g.fill(LIST_X, PANEL_TOP, LIST_X + LIST_WIDTH, panelBottom(), 0xC0000000);
        // Index of the first row on this page: page 2 at 10 per page starts at title 20.
        int start = page * perPage();
        for (int i = 0; i < perPage() && start + i < titles.size(); i++) {
            TitleDefinition t = titles.get(start + i);
            // Row i sits at 24 + 2 + i * 12, so row 3 starts at y 62.
            int y = PANEL_TOP + 2 + i * ROW_HEIGHT;
            boolean hovered = mouseX >= LIST_X && mouseX < LIST_X + LIST_WIDTH && mouseY >= y && mouseY < y + ROW_HEIGHT;
            // The selection highlight wins over the fainter hover highlight.
            if (t.getId() == selectedId) {
                g.fill(LIST_X + 1, y, LIST_X + LIST_WIDTH - 1, y + ROW_HEIGHT, 0x50FFFFFF);
            } else if (hovered) {
                g.fill(LIST_X + 1, y, LIST_X + LIST_WIDTH - 1, y + ROW_HEIGHT, 0x20FFFFFF);
            }
            boolean unlocked = ClientTitleData.isTitleUnlocked(t.getId());
            String mark;
            int markColor;
            // One mark per row, in this order: Equipped, then Vanity, then Locked; an unlocked
            // title that is neither gets no mark.
            if (t.getId() == ClientTitleData.getEquippedTitleId()) {
                mark = "Equipped";
                markColor = 0xFF55FF55;
            } else if (t.getId() == ClientTitleData.getVanityTitleId()) {
                mark = "Vanity";
                markColor = 0xFFFF55FF;
            } else if (!unlocked) {
                mark = "Locked";
                markColor = 0xFF777777;
            } else {
                mark = "";
                markColor = 0;
            }
            // The mark is right-aligned 3 pixels inside the list; an empty mark has width 0, so
            // the name may run to 5 pixels from the edge.
            int markX = LIST_X + LIST_WIDTH - 3 - font.width(mark);
            // Long names are cut at the mark so the two never overlap.
            g.enableScissor(LIST_X + 3, y, markX - 2, y + ROW_HEIGHT);
            g.drawString(font, TitleColorUtil.buildTitleText(t), LIST_X + 3, y + 2, 0xFFFFFFFF);
            g.disableScissor();
            // An unmarked row draws no mark text, so markColor 0 is never used.
            if (!mark.isEmpty()) g.drawString(font, mark, markX, y + 2, markColor);
        }
    }

    private void renderDetail(GuiGraphics g, int mouseX, int mouseY) {
        int x = detailX(), w = detailWidth();
        g.fill(x, PANEL_TOP, x + w, panelBottom(), 0xC0000000);
        // With nothing selected, or a selected id that has left the registry, only the prompt is
        // drawn.
        TitleDefinition t = ClientTitleData.getTitle(selectedId);
        if (t == null) {
            g.drawCenteredString(font, "Select a title", x + w / 2, PANEL_TOP + 8, 0xFFAAAAAA);
            return;
        }
        TitleActionLayout layout = layout();
        boolean unlocked = ClientTitleData.isTitleUnlocked(t.getId());
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(TitleColorUtil.buildTitleText(t), 0xFFFFFFFF));
        int tier = RarityPresentation.tierOf(t);
        lines.add(new Line(Component.literal("Rarity: " + RarityPresentation.getRarityName(tier)), 0xFF000000 | RarityPresentation.getAccentColor(tier)));
        String hint = ClientServerSettings.lockedTitleHintLevel();
        // With the hint level NONE a locked title shows only this line, hiding its description,
        // conditions and buffs.
        if (!unlocked && "NONE".equalsIgnoreCase(hint)) {
            lines.add(new Line(Component.literal("Title Locked"), 0xFFFF5555));
        } else {
            for (String part : wrap(t.getDescription(), w - 8))
                lines.add(new Line(Component.literal(part), 0xFFAAAAAA));
            if (!t.getConditions().isEmpty()) lines.add(new Line(Component.literal("Conditions:"), 0xFFFFFF55));
            // A locked title shows the hint level's text; an unlocked one its full details.
            boolean partial = !unlocked && !"FULL".equalsIgnoreCase(hint);
            for (TitleCondition c : t.getConditions()) {
                // Progress is computed on the client from the counters the server last synced.
                int progress = c.getCurrentProgress(ClientTitleData.getKillCounts(), ClientTitleData.getUuidKillCounts(),
                        ClientTitleData.getAdvancementCompletions(), ClientTitleData.getItemAcquiredCounts(),
                        ClientTitleData.getItemCraftedCounts(), ClientTitleData.getAliveMinutes(), 0,
                        ClientTitleData.getTotalDamageDealt(), ClientTitleData.getTotalDamageTaken(),
                        ClientTitleData.getHighestHitDamage());
                // In partial mode the required count is hidden: progress 12 of 50 reads ": 12/???"
                // instead of ": 12/50", with the partial display text.
                String text = partial
                        ? c.getPartialDisplayText() + ": " + progress + "/???"
                        : c.getDisplayText() + ": " + progress + "/" + c.getRequiredCount();
                // A met condition turns green, even while its required count is hidden.
                int color = progress >= c.getRequiredCount() ? 0xFF55FF55 : 0xFFFFFFFF;
                for (String part : wrap(text, w - 8))
                    lines.add(new Line(Component.literal(part), color));
            }
            if (!t.getBuffs().isEmpty()) lines.add(new Line(Component.literal("Buffs:"), 0xFFFFFF55));
            for (TitleBuff b : t.getBuffs())
                for (String part : wrap(b.getDisplayText(), w - 8))
                    lines.add(new Line(Component.literal(part), 0xFF55FFFF));
        }

        // Lines start 4 pixels below the panel top and step by LINE_HEIGHT.
        int y = PANEL_TOP + 4;
        for (Line line : lines) {
            // Text stops above the action buttons.
            if (y + 9 > layout.contentBottom) break;
            // Lines that would cross layout.contentBottom are dropped, not scrolled.
            g.drawString(font, line.text, x + 4, y, line.color);
            y += LINE_HEIGHT;
        }

        // The equip action reads Unequip for the equipped title and is drawn active only while the
        // title is unlocked.
        boolean equipped = t.getId() == ClientTitleData.getEquippedTitleId();
        drawAction(g, layout, layout.equipY, equipped ? "Unequip" : "Equip", unlocked,
                layout.equipContains(mouseX, mouseY));
        // Vanity is drawn only when the layout provides it, and it is always shown active.
        if (layout.showVanity) {
            drawAction(g, layout, layout.vanityY,
                    t.getId() == ClientTitleData.getVanityTitleId() ? "Clear Vanity" : "Set Vanity", true,
                    layout.vanityContains(mouseX, mouseY));
        }
    }

    /**
     * Draws an action as a 1-pixel black border around a fill that is dark when inactive, bluish
     * when hovered, grey otherwise, with the label vertically centred for 8-pixel text.
     */
    private void drawAction(GuiGraphics g, TitleActionLayout layout, int y, String label, boolean active, boolean hovered) {
        g.fill(layout.x, y, layout.x + layout.width, y + layout.height, 0xFF000000);
        g.fill(layout.x + 1, y + 1, layout.x + layout.width - 1, y + layout.height - 1,
                !active ? 0xFF3A3A3A : hovered ? 0xFF8A8AB0 : 0xFF6F6F6F);
        g.drawCenteredString(font, label, layout.x + layout.width / 2, y + (layout.height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x(), mouseY = event.y();
        // Only the left button selects rows or triggers actions; others go straight to the base
        // screen.
        if (event.button() == 0) {
            List<TitleDefinition> titles = sortedTitles();
            int start = page * perPage();
            // Same row loop and bounds as renderList, so the row hit here is the one drawn under
            // the cursor.
            for (int i = 0; i < perPage() && start + i < titles.size(); i++) {
                int y = PANEL_TOP + 2 + i * ROW_HEIGHT;
                if (mouseX >= LIST_X && mouseX < LIST_X + LIST_WIDTH && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                    // Selecting a row consumes the click.
                    selectedId = titles.get(start + i).getId();
                    return true;
                }
            }
            // Actions apply only while the selected id still names a title.
            TitleDefinition selected = ClientTitleData.getTitle(selectedId);
            if (selected != null) {
                TitleActionLayout layout = layout();
                boolean unlocked = ClientTitleData.isTitleUnlocked(selectedId);
                // A click on a locked title's equip action is not handled here and falls through
                // to the vanity check.
                if (unlocked && layout.equipContains(mouseX, mouseY)) {
                    // -1 unequips the equipped title.
                    int id = selectedId == ClientTitleData.getEquippedTitleId() ? -1 : selectedId;
                    playClick();
                    TitleNetwork.sendToServer(new EquipTitlePacket(id));
                    return true;
                }
                // The vanity action is not gated by unlock, matching how it is drawn.
                if (layout.vanityContains(mouseX, mouseY)) {
                    // -1 clears the vanity title when it is the selected one.
                    int id = selectedId == ClientTitleData.getVanityTitleId() ? -1 : selectedId;
                    playClick();
                    TitleNetwork.sendToServer(new SetVanityTitlePacket(id));
                    return true;
                }
            }
        }
        // Clicks that hit nothing here reach the base screen's widgets, such as the sort and page
        // buttons.
        return super.mouseClicked(event, doubleClick);
    }

    private static void playClick() {
        // A UI click at pitch 1.0 and volume 0.25, played locally as each packet is sent.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f, 0.25f));
    }

    /** Splits text at spaces into lines no wider than maxWidth; a longer word gets a line of its own. */
    private List<String> wrap(String text, int maxWidth) {
        // Null or empty text gives an empty list, so nothing is added for a blank description.
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) return out;
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            // A word is moved to a new line only when the current line is non-empty, so a single
            // word wider than maxWidth stays whole on its own line.
            if (line.length() > 0 && font.width(line + " " + word) > maxWidth) {
                out.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        // The last line is always added, so non-empty text yields at least one line.
        out.add(line.toString());
        return out;
    }

    /**
     * One prepared detail line with its ARGB colour.
     */
    private record Line(Component text, int color) {
    }
}
