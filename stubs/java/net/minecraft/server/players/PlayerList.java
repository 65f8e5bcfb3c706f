// Stand-in for Minecraft's PlayerList: the online players, operator levels and per-player stats and advancements.
package net.minecraft.server.players;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, Integer> opLevels = new ConcurrentHashMap<>();
    private final Map<UUID, ServerStatsCounter> stats = new ConcurrentHashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new ConcurrentHashMap<>();
    private BiConsumer<UUID, Component> tabListNameListener = (id, name) -> {};

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players)
            if (player.getGameProfile().name().equalsIgnoreCase(name)) return player;
        return null;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players)
            if (player.getUUID().equals(id)) return player;
        return null;
    }

    public void add(ServerPlayer player) { players.add(player); }
    public void remove(ServerPlayer player) { players.remove(player); }

    /** Puts a respawned player object in the old one's place. */
    public void replace(ServerPlayer oldPlayer, ServerPlayer newPlayer) { players.set(players.indexOf(oldPlayer), newPlayer); }

    public void op(UUID id, int level) { opLevels.put(id, level); }
    public int getOpLevel(UUID id) { return opLevels.getOrDefault(id, 0); }

    /**
     * Stats and advancements start empty and live only in memory here, while the game loads and
     * saves them in each player's files.
     */
    public ServerStatsCounter getPlayerStats(ServerPlayer player) {
        return stats.computeIfAbsent(player.getUUID(), id -> new ServerStatsCounter());
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements());
    }

    /** Where changed tab-list names go: the host hands them to the clients. */
    public void setTabListNameListener(BiConsumer<UUID, Component> listener) { tabListNameListener = listener; }

    public void broadcastTabListName(ServerPlayer player) {
        tabListNameListener.accept(player.getUUID(), player.getTabListDisplayName());
    }

    /** To every player and the server log. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println("[Server] " + ChatFormatting.stripFormatting(message.getString()));
        // The overlay flag is ignored here, so each player gets the message as a chat line; the
        // game shows overlay messages above the hotbar instead.
        for (ServerPlayer player : players) player.sendSystemMessage(message);
    }
}
