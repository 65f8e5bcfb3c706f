// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console) and where its output goes.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final String name;
    private final int permissionLevel;
    private final Consumer<Component> output;

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, String name, int permissionLevel,
                               Consumer<Component> output) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    /** A player typing a command: output goes to the player's chat. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.level().getServer(), player, player.getGameProfile().name(),
                player.permissions().level(), player::sendSystemMessage);
    }

    /** The server console: operator level 4, output printed. */
    public static CommandSourceStack forConsole(MinecraftServer server) {
        return new CommandSourceStack(server, null, "Server", 4,
                message -> System.out.println("[Console] " + ChatFormatting.stripFormatting(message.getString())));
    }

    public MinecraftServer getServer() { return server; }
    public PermissionSet permissions() { return new PermissionSet(permissionLevel); }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    /** Sends the message to the source; when broadcast, other operators and the log see "[name: message]". */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        output.accept(text);
        if (broadcastToOps) {
            Component notice = Component.literal("[" + name + ": " + text.getString() + "]")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY.getColor()));
            // Unlike the game, no gamerule is consulted: every online player other than the source
            // at level 2 or more gets the notice, and the console prints it only when a player ran
            // the command.
            for (ServerPlayer other : server.getPlayerList().getPlayers())
                if (other != player && other.permissions().level() >= 2) other.sendSystemMessage(notice);
            if (player != null) System.out.println("[Server] " + ChatFormatting.stripFormatting(notice.getString()));
        }
    }

    public void sendFailure(Component message) {
        output.accept(Component.empty().append(message).setStyle(Style.EMPTY.withColor(ChatFormatting.RED.getColor())));
    }
}
