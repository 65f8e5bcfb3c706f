// Stand-in for Minecraft's MinecraftServer: player list, levels, advancements, commands and the tick loop.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Map<Identifier, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands;
    private final boolean dedicated;

    public MinecraftServer(Commands commands, boolean dedicated) {
        this.commands = commands;
        this.dedicated = dedicated;
        // Only the three vanilla dimensions exist in this stub; levels that data packs add in the
        // game never appear, so getLevel gives null for them.
        for (String dimension : new String[]{"overworld", "the_nether", "the_end"}) {
            Identifier id = Identifier.withDefaultNamespace(dimension);
            levels.put(id, new ServerLevel(this, id));
        }
    }

    public PlayerList getPlayerList() { return playerList; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public Commands getCommands() { return commands; }
    public boolean isDedicatedServer() { return dedicated; }
    public ServerLevel overworld() { return getLevel(Identifier.withDefaultNamespace("overworld")); }
    public ServerLevel getLevel(Identifier dimension) { return levels.get(dimension); }

    /** One server tick: world time moves on, then ServerTickEvent.Post. */
    public void tickServer() {
        for (ServerLevel level : levels.values()) level.tickTime();
        // Only the Post event is posted; the game also posts ServerTickEvent.Pre before the tick,
        // which no listener ever receives here.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
