// Stand-in for Minecraft's ClientPacketListener: the client's connection, holding the tab-list entries of online players.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfo = new LinkedHashMap<>();

    public Collection<PlayerInfo> getOnlinePlayers() { return Collections.unmodifiableCollection(playerInfo.values()); }

    public PlayerInfo getPlayerInfo(UUID id) { return playerInfo.get(id); }

    public void addPlayer(PlayerInfo info) { playerInfo.put(info.getProfile().id(), info); }

    public void removePlayer(UUID id) { playerInfo.remove(id); }
}
