// Stand-in for Minecraft's ServerPlayer: a player on the server with permissions, stats, advancements and chat.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final MinecraftServer server;
    private Consumer<Component> chatSink;
    private Component tabListDisplayName;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.chatSink = message -> System.out.println("[CHAT " + profile.name() + "] "
                + ChatFormatting.stripFormatting(message.getString()));
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    /** Where this player's chat lines go: printed, or handed to a client. */
    public void setChatSink(Consumer<Component> chatSink) { this.chatSink = chatSink; }

    public void sendSystemMessage(Component message) { chatSink.accept(message); }

    public PermissionSet permissions() { return new PermissionSet(server.getPlayerList().getOpLevel(getUUID())); }

    public ServerStatsCounter getStats() { return server.getPlayerList().getPlayerStats(this); }

    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }

    /** Asks the listeners for this player's tab-list name again. */
    public void refreshTabListName() {
        tabListDisplayName = NeoForge.EVENT_BUS.post(new PlayerEvent.TabListNameFormat(this)).getDisplayName();
        server.getPlayerList().broadcastTabListName(this);
    }

    /** The name shown in the vanilla tab list; null shows the plain name. */
    public Component getTabListDisplayName() { return tabListDisplayName; }
}
