// Stand-in for Minecraft's EntityArgument: a single online player, named in the command.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    /** A parsed player name, resolved when the command runs. */
    public record Selector(String name) {}

    private EntityArgument() {}

    public static EntityArgument player() {
        return new EntityArgument();
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        // Takes only a plain name; the game also accepts @ selectors and UUIDs here.
        return new Selector(reader.readUnquotedString());
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Selector selector = context.getArgument(name, Selector.class);
        // The name is resolved only when the command runs, and an absent player fails with the
        // game's message.
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(selector.name());
        if (player == null) throw NO_PLAYERS_FOUND.create();
        return player;
    }
}
