/*
 * Tells the unlocking player about new titles with one toast packet, and may also announce rare
 * titles in chat to the whole server. A list is handled in two passes. The first pass finds the
 * rarest title by tier and sends either a single-title toast or one combined toast. The second
 * pass runs only when broadcasting is enabled in the server config. It checks each title against
 * the configured minimum rarity and broadcasts one chat line for each title that passes.
 */
package com.pelnera.titlesystem.handler;

import com.pelnera.titlesystem.color.ChromaType;
import com.pelnera.titlesystem.color.RarityPresentation;
import com.pelnera.titlesystem.color.TitleColorUtil;
import com.pelnera.titlesystem.config.TitleConfig;
import com.pelnera.titlesystem.network.TitleNetwork;
import com.pelnera.titlesystem.network.packets.TitleUnlockNotificationPacket;
import com.pelnera.titlesystem.title.TitleDefinition;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tells a player about newly unlocked titles with a toast, and the whole server about rare ones.
 */
public class TitleUnlockNotifier {

    /**
     * Wraps the title in a one-element list, so the list path sends the single-title toast.
     */
    public static void notifyUnlocked(ServerPlayer player, TitleDefinition title) {
        notifyUnlocked(player, List.of(title));
    }

    /**
     * One title gets its own toast; several unlocked at once share one toast whose rarity name is
     * "Bulk", shown in the colours of the rarest of them.
     */
    public static void notifyUnlocked(ServerPlayer player, List<TitleDefinition> titles) {
        // An empty list sends neither a toast nor a broadcast. The check also keeps titles.get(0)
        // below from failing.
        if (titles.isEmpty()) return;

        TitleDefinition rarest = titles.get(0);
        // The strict comparison keeps the earliest of equally rare titles. For tiers [2, 5, 5],
        // the first tier-5 title wins.
        for (TitleDefinition title : titles) {
            if (RarityPresentation.tierOf(title) > RarityPresentation.tierOf(rarest)) rarest = title;
        }
        if (titles.size() == 1) {
            TitleNetwork.sendToPlayer(player, new TitleUnlockNotificationPacket(
                    rarest.getName(), RarityPresentation.getRarityName(RarityPresentation.tierOf(rarest)), RarityPresentation.tierOf(rarest), rarest.getColor()));
        } else {
            // The name slot carries a count instead of a title name. For example, three titles
            // give "3 new titles".
            TitleNetwork.sendToPlayer(player, new TitleUnlockNotificationPacket(
                    titles.size() + " new titles", "Bulk", RarityPresentation.tierOf(rarest), rarest.getColor()));
        }

        // The toast has already gone out, so turning the config off stops only the chat
        // announcement.
        if (!TitleConfig.SERVER.broadcastTitleUnlocks.get()) return;
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        // The configured rarity is turned into a tier number through ChromaType, so it compares on
        // the same scale as tierOf.
        int minimumTier = ChromaType.fromRarity(TitleConfig.SERVER.broadcastMinimumRarity.get()).getRarityTier();
        for (TitleDefinition title : titles) {
            // Each title is tested on its own. A bulk unlock shares one toast but can still
            // produce several chat lines.
            if (RarityPresentation.tierOf(title) < minimumTier) continue;
            // The false argument sends the line to chat rather than as an overlay message.
            server.getPlayerList().broadcastSystemMessage(Component.literal(ChatFormatting.GOLD + "\u2726 "
                    + ChatFormatting.YELLOW + player.getName().getString() + ChatFormatting.WHITE + " unlocked the "
                    + RarityPresentation.getRarityName(RarityPresentation.tierOf(title)).toUpperCase() + " title ")
                    .append(TitleColorUtil.buildTitleText(title))
                    .append(Component.literal(ChatFormatting.WHITE + "!")), false);
        }
    }
}
