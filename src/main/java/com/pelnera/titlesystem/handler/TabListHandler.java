/*
 * Keeps both tab lists current from the server side. On login a player's debug tablist is ended
 * and they get the display settings. Every tablistUpdateIntervalTicks ticks, each player's latency
 * goes to every player, and the display settings go out only when their fingerprint differs from
 * the one last sent. The vanilla list name becomes the bold displayed title followed by the
 * player's name. lastFingerprint is shared with refreshDisplayConfig, so a forced send is not
 * repeated by the next tick.
 */
package com.pelnera.titlesystem.handler;

import com.pelnera.titlesystem.capability.TitleCapability;
import com.pelnera.titlesystem.color.TitleColorUtil;
import com.pelnera.titlesystem.command.TitleCommands;
import com.pelnera.titlesystem.config.TitleConfig;
import com.pelnera.titlesystem.network.TitleNetwork;
import com.pelnera.titlesystem.network.packets.SyncDisplayConfigPacket;
import com.pelnera.titlesystem.network.packets.SyncPingPacket;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Feeds the tab lists: the server's display settings and every player's ping to the custom
 * overlay, and the displayed title before each name in the vanilla list.
 */
public class TabListHandler {

    /**
     * Ticks since the last round of ping and settings updates.
     */
    private static int tickCounter = 0;
    /** Fingerprint of the display settings last sent to everyone; null before the first send. */
    private static String lastFingerprint = null;

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TitleCommands.endDebugTablist(player.getUUID());
            TitleNetwork.sendToPlayer(player, SyncDisplayConfigPacket.fromServerConfig());
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // With an interval of 20 the work runs on every 20th tick; an interval of 1 or less runs
        // it every tick.
        if (++tickCounter < TitleConfig.SERVER.tablistUpdateIntervalTicks.get()) return;
        tickCounter = 0;

        List<ServerPlayer> players = event.getServer().getPlayerList().getPlayers();
        for (ServerPlayer target : players) {
            // One packet per player, sent to every player: n players cost n × n sends per round.
            SyncPingPacket ping = new SyncPingPacket(target.getUUID(), target.connection.latency());
            for (ServerPlayer viewer : players) {
                TitleNetwork.sendToPlayer(viewer, ping);
            }
        }

        // Settings changed by a config edit reach the clients here even without a reload command.
        SyncDisplayConfigPacket config = SyncDisplayConfigPacket.fromServerConfig();
        // lastFingerprint starts null, which equals no fingerprint, so the first round always
        // sends.
        if (!config.fingerprint().equals(lastFingerprint)) {
            lastFingerprint = config.fingerprint();
            players.forEach(viewer -> TitleNetwork.sendToPlayer(viewer, config));
        }
    }

    @SubscribeEvent
    public static void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        TitleCapability.get(player).ifPresent(data -> {
            TitleDefinition title = TitleRegistry.getInstance().getTitle(data.getDisplayedTitleId());
            if (title == null) {
                // With no displayed title, or one missing from the registry, the custom name is
                // cleared and the plain name is shown.
                event.setDisplayName(null);
                return;
            }
            // Only the title is bold; the space and the player's name follow unstyled.
            event.setDisplayName(Component.literal("")
                    .append(TitleColorUtil.buildTitleText(title).withStyle(Style.EMPTY.withBold(true)))
                    .append(Component.literal(" " + player.getName().getString())));
        });
    }

    public static void refreshDisplayConfig(MinecraftServer server) {
        // Without a server there are no players to send to.
        if (server == null) return;
        SyncDisplayConfigPacket config = SyncDisplayConfigPacket.fromServerConfig();
        // Recording the fingerprint stops the next tick from sending the same settings again.
        lastFingerprint = config.fingerprint();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            TitleNetwork.sendToPlayer(player, config);
        }
    }
}
