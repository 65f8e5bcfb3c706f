package com.pelnera.titlesystem.handler;

import com.pelnera.titlesystem.capability.TitleCapability;
import com.pelnera.titlesystem.color.ChromaType;
import com.pelnera.titlesystem.color.TitleColorUtil;
import com.pelnera.titlesystem.config.TitleConfig;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ServerChatEvent;

/**
 * Replaces vanilla chat with a system broadcast that puts the displayed title before the player
 * name.
 */
public class ChatHandler {

    private static final String HEAD_PADDING = "    ";

    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
        if (!TitleConfig.SERVER.showTitleInChat.get()) return;

        ServerPlayer player = event.getPlayer();
        if (player == null) return;

        String rawMessage = event.getMessage().getString();

        // With no capability data the lambda does not run, the event stays uncancelled and vanilla
        // chat is sent unchanged.
        TitleCapability.get(player).ifPresent(data -> {
            int titleId = data.getDisplayedTitleId();

            // Hover shows the player entity tooltip, matching how vanilla chat names behave.
            var playerHover = new HoverEvent.ShowEntity(
                    new HoverEvent.EntityTooltipInfo(
                            EntityType.PLAYER, player.getUUID(), player.getName()
                    )
            );

            // A negative id means no title is shown; the message still goes through the custom
            // grey layout instead of vanilla chat.
            if (titleId < 0) {
                MutableComponent msg = styledText(HEAD_PADDING, 0x333333)
                        .append(buildPlayerName(player.getName().getString(), 0xAAAAAA, playerHover))
                        .append(styledText(" > ", 0x555555))
                        .append(styledText(rawMessage, 0xD0D0D0));
                // Cancelling stops the vanilla broadcast so the message is not shown twice.
                event.setCanceled(true);
                player.level().getServer().getPlayerList().broadcastSystemMessage(msg, false);
                return;
            }

            TitleDefinition title = TitleRegistry.getInstance().getTitle(titleId);
            // A displayed id missing from the registry leaves the event uncancelled, so vanilla
            // chat is used.
            if (title == null) return;

            ChromaType chroma = title.getChromaType();
            int nameColor = getNameColorForRarity(chroma);
            int messageColor = getMessageColorForRarity(chroma);
            int separatorColor = getSeparatorColorForRarity(chroma);
            int dividerColor = getDividerColorForRarity(chroma);

            // Empty bold parent makes the title text bold through style inheritance without
            // styling the rest of the line.
            MutableComponent titleComp = Component.literal("")
                    .withStyle(Style.EMPTY.withBold(true));
            if (title.hasChroma()) {
                titleComp.append(TitleColorUtil.buildChromaText(title.getName(), chroma));
            } else {
                titleComp.append(TitleColorUtil.buildStaticColorText(title.getName(), title.getColor()));
            }

            // Layout is padding, title, " | ", name, " > ", message; each part takes its colour
            // from the title's chroma.
            MutableComponent fullMessage = styledText(HEAD_PADDING, 0x333333)
                    .append(titleComp)
                    .append(styledText(" | ", dividerColor))
                    .append(buildPlayerName(player.getName().getString(), nameColor, playerHover))
                    .append(styledText(" > ", separatorColor))
                    .append(styledText(rawMessage, messageColor));

            event.setCanceled(true);
            player.level().getServer().getPlayerList().broadcastSystemMessage(fullMessage, false);
        });
    }

    /**
     * Hover is optional; a null hover leaves only the colour on the name.
     */
    private static MutableComponent buildPlayerName(String name, int color, HoverEvent hover) {
        MutableComponent comp = Component.literal(name);
        var style = Style.EMPTY.withColor(TextColor.fromRgb(color));
        if (hover != null) {
            style = style.withHoverEvent(hover);
        }
        comp.setStyle(style);
        return comp;
    }

    private static MutableComponent styledText(String text, int hexColor) {
        MutableComponent comp = Component.literal(text);
        comp.setStyle(Style.EMPTY.withColor(TextColor.fromRgb(hexColor)));
        return comp;
    }

    /**
     * Null or unlisted chroma types fall back to the same grey used for players without a title.
     */
    private static int getNameColorForRarity(ChromaType chroma) {
        if (chroma == null) return 0xAAAAAA; // AA AA AA - light grey for no chroma
        return switch (chroma) {
            case NONE         -> 0xAAAAAA; // AA AA AA - light grey
            case WHITE_GRAY   -> 0xD0D0D0; // D0 D0 D0 - white-silver
            case GREEN_WHITE  -> 0x7FDB7F; // 7F DB 7F - soft green
            case CYAN_WHITE   -> 0x7FDBDB; // 7F DB DB - soft cyan
            case BLUE_WHITE   -> 0x9B9BFF; // 9B 9B FF - soft periwinkle blue
            case RAINBOW      -> 0xFFBF00; // FF BF 00 - amber
            case BLACK_WHITE  -> 0xCC7FCC; // CC 7F CC - orchid
            case RED_BLACK    -> 0xFF6666; // FF 66 66 - light red
            case DARK_RED_PURPLE -> 0xCC6699; // CC 66 99 - rose
            case GOLD_BLACK   -> 0xFFD700; // FF D7 00 - gold
            default           -> 0xAAAAAA;
        };
    }

    private static int getMessageColorForRarity(ChromaType chroma) {
        if (chroma == null) return 0xD0D0D0; // D0 D0 D0 - light grey-white
        return switch (chroma) {
            case NONE         -> 0xD0D0D0; // D0 D0 D0 - light grey-white
            case WHITE_GRAY   -> 0xD8D8D8; // D8 D8 D8 - brighter white-silver
            case GREEN_WHITE  -> 0xB0D8B0; // B0 D8 B0 - pale green
            case CYAN_WHITE   -> 0xB0D8D8; // B0 D8 D8 - pale cyan
            case BLUE_WHITE   -> 0xB0B0D8; // B0 B0 D8 - pale lavender-blue
            case RAINBOW      -> 0xDDCC99; // DD CC 99 - pale tan-gold
            case BLACK_WHITE  -> 0xD0C0D0; // D0 C0 D0 - pale mauve
            case RED_BLACK    -> 0xDDB0B0; // DD B0 B0 - pale red
            case DARK_RED_PURPLE -> 0xDDB0BB; // DD B0 BB - pale pink
            case GOLD_BLACK   -> 0xDDCC88; // DD CC 88 - pale gold
            default           -> 0xD0D0D0;
        };
    }

    private static int getSeparatorColorForRarity(ChromaType chroma) {
        if (chroma == null) return 0x555555;
        return switch (chroma) {
            case NONE         -> 0x555555; // 55 55 55 - dark grey
            case WHITE_GRAY   -> 0x777777; // 77 77 77 - mid grey
            case GREEN_WHITE  -> 0x558855; // 55 88 55 - muted green
            case CYAN_WHITE   -> 0x557777; // 55 77 77 - muted cyan
            case BLUE_WHITE   -> 0x555577; // 55 55 77 - muted blue
            case RAINBOW      -> 0x776633; // 77 66 33 - muted olive-brown
            case BLACK_WHITE  -> 0x665566; // 66 55 66 - dark mauve
            case RED_BLACK    -> 0x775555; // 77 55 55 - dim red
            case DARK_RED_PURPLE -> 0x774455; // 77 44 55 - dim plum
            case GOLD_BLACK   -> 0x887744; // 88 77 44 - dim gold
            default           -> 0x555555;
        };
    }

    private static int getDividerColorForRarity(ChromaType chroma) {
        if (chroma == null) return 0x444444;
        return switch (chroma) {
            case NONE         -> 0x444444; // 44 44 44 - darker grey
            case WHITE_GRAY   -> 0x666666; // 66 66 66 - mid grey
            case GREEN_WHITE  -> 0x336633; // 33 66 33 - dark green
            case CYAN_WHITE   -> 0x336666; // 33 66 66 - dark teal
            case BLUE_WHITE   -> 0x333366; // 33 33 66 - dark slate blue
            case RAINBOW      -> 0x554422; // 55 44 22 - dark warm brown
            case BLACK_WHITE  -> 0x443344; // 44 33 44 - deep mauve
            case RED_BLACK    -> 0x553333; // 55 33 33 - dark red-brown
            case DARK_RED_PURPLE -> 0x553344; // 55 33 44 - dark wine
            case GOLD_BLACK   -> 0x665533; // 66 55 33 - dim olive-gold
            default           -> 0x444444;
        };
    }
}
