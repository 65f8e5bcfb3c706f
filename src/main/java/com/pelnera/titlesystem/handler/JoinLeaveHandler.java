/*
 * Replaces login and logout notices with a styled line sent to each online player, when the server
 * config enables it. The line shows the player's displayed title, coloured per chroma type, before
 * a hoverable name and the configured action text; with no usable title it shows the name alone.
 * buildJoinLeaveMessage does the layout through the styledText and buildPlayerName helpers, and
 * the two colour tables pick the name and divider colours. A sound at each player's position can
 * follow, picked by whether it is a join or a leave.
 */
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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class JoinLeaveHandler {

    /**
     * Four spaces in a dark colour open every line, so these messages sit indented under normal
     * chat.
     */
    private static final String HEAD_PADDING = "    ";

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // The type check runs before the cast below, so only server-side players reach it.
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        if (!TitleConfig.SERVER.enableCustomJoinLeaveMessages.get()) return;

        ServerPlayer player = (ServerPlayer) event.getEntity();
        MinecraftServer server = player.level().getServer();
        // With no server there is no player list to send to, so nothing is sent or played.
        if (server == null) return;

        String actionText = TitleConfig.SERVER.joinMessageText.get();
        // Join and leave pass different action colours; the rest of the layout is shared.
        MutableComponent message = buildJoinLeaveMessage(player, actionText, 0x55FF55);
        broadcastSystemMessage(server, message);

        if (TitleConfig.SERVER.enableJoinLeaveSound.get()) {
            playNotificationSound(server, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        if (!TitleConfig.SERVER.enableCustomJoinLeaveMessages.get()) return;

        ServerPlayer player = (ServerPlayer) event.getEntity();
        MinecraftServer server = player.level().getServer();
        if (server == null) return;

        String actionText = TitleConfig.SERVER.leaveMessageText.get();
        // Same steps as a join, with the leave text, its own action colour and the leave sound.
        MutableComponent message = buildJoinLeaveMessage(player, actionText, 0xFFAA00);
        broadcastSystemMessage(server, message);

        if (TitleConfig.SERVER.enableJoinLeaveSound.get()) {
            playNotificationSound(server, false);
        }
    }

    /**
     * Builds "    Title | Name action" or, without a title, "    Name action". The plain form is
     * used when the displayed id is negative, when the registry has no title for it, and when the
     * player has no title capability.
     */
    private static MutableComponent buildJoinLeaveMessage(ServerPlayer player, String actionText, int actionColor) {
        var playerHover = new HoverEvent.ShowEntity(
                new HoverEvent.EntityTooltipInfo(
                        EntityType.PLAYER, player.getUUID(), player.getName()
                )
        );

        // A one-element array lets the lambda hand its result out, since a lambda cannot assign a
        // local variable of the enclosing method.
        MutableComponent[] result = new MutableComponent[1];
        TitleCapability.get(player).ifPresent(data -> {
            int titleId = data.getDisplayedTitleId();

            if (titleId < 0) {
                result[0] = styledText(HEAD_PADDING, 0x333333)
                        .append(buildPlayerName(player.getName().getString(), 0xAAAAAA, playerHover))
                        .append(styledText(" ", 0x555555))
                        .append(styledText(actionText, actionColor));
                return;
            }

            TitleDefinition title = TitleRegistry.getInstance().getTitle(titleId);
            // An id the registry does not know falls back to the plain layout rather than dropping
            // the message.
            if (title == null) {
                result[0] = styledText(HEAD_PADDING, 0x333333)
                        .append(buildPlayerName(player.getName().getString(), 0xAAAAAA, playerHover))
                        .append(styledText(" ", 0x555555))
                        .append(styledText(actionText, actionColor));
                return;
            }

            ChromaType chroma = title.getChromaType();
            int nameColor = getNameColorForRarity(chroma);
            int dividerColor = getDividerColorForRarity(chroma);

            // The empty bold parent makes the appended title text bold while its colours come from
            // TitleColorUtil.
            MutableComponent titleComp = Component.literal("")
                    .withStyle(Style.EMPTY.withBold(true));
            // Chroma titles get multi-coloured text; others use the title's one stored colour.
            if (title.hasChroma()) {
                titleComp.append(TitleColorUtil.buildChromaText(title.getName(), chroma));
            } else {
                titleComp.append(TitleColorUtil.buildStaticColorText(title.getName(), title.getColor()));
            }

            result[0] = styledText(HEAD_PADDING, 0x333333)
                    .append(titleComp)
                    .append(styledText(" | ", dividerColor))
                    .append(buildPlayerName(player.getName().getString(), nameColor, playerHover))
                    .append(styledText(" ", 0x555555))
                    .append(styledText(actionText, actionColor));
        });

        // Still null only when ifPresent had no capability to run on.
        if (result[0] != null) {
            return result[0];
        }
        return styledText(HEAD_PADDING, 0x333333)
                .append(buildPlayerName(player.getName().getString(), 0xAAAAAA, playerHover))
                .append(styledText(" ", 0x555555))
                .append(styledText(actionText, actionColor));
    }

    /**
     * Sends the same component to each online player in turn.
     */
    private static void broadcastSystemMessage(MinecraftServer server, MutableComponent message) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.sendSystemMessage(message);
        }
    }

    /**
     * A null first argument excludes no listener, so each player hears a copy at their own spot
     * and players standing close also hear each other's copies. The join sound is louder and
     * higher pitched (0.8, 1.2) than the leave sound (0.3, 0.8).
     */
    private static void playNotificationSound(MinecraftServer server, boolean isJoin) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (isJoin) {
                p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                        SoundEvents.NOTE_BLOCK_BELL,
                        SoundSource.PLAYERS, 0.8F, 1.2F);
            } else {
                p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.PLAYERS, 0.3F, 0.8F);
            }
        }
    }

    /**
     * The hover shows the player's entity tooltip; a null hover leaves just the coloured name.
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
     * A null or unlisted chroma type falls back to the same grey as NONE.
     */
    private static int getNameColorForRarity(ChromaType chroma) {
        if (chroma == null) return 0xAAAAAA;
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

    /**
     * Divider colours are darker than the matching name colours, so the bar between title and name
     * stays faint; null and unlisted types fall back to the NONE grey.
     */
    private static int getDividerColorForRarity(ChromaType chroma) {
        if (chroma == null) return 0x444444;
        return switch (chroma) {
            case NONE         -> 0x444444;
            case WHITE_GRAY   -> 0x666666;
            case GREEN_WHITE  -> 0x336633;
            case CYAN_WHITE   -> 0x336666;
            case BLUE_WHITE   -> 0x333366;
            case RAINBOW      -> 0x554422;
            case BLACK_WHITE  -> 0x443344;
            case RED_BLACK    -> 0x553333;
            case DARK_RED_PURPLE -> 0x553344;
            case GOLD_BLACK   -> 0x665533;
            default           -> 0x444444;
        };
    }
}
