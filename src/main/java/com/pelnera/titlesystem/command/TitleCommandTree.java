/*
 * Builds the Brigadier command tree /sol titlesystem and is generic over the source type S, so the
 * caller supplies the player argument type, the admin predicate and the handler. Every executable
 * node sends its Action and context to handler.run, and the handler's return value becomes the
 * command result. The bare root, help and info need no permission. All other subcommands are gated
 * by the admin predicate. grant and revoke take a player and a titleId, while grantall, revokeall
 * and check take only a player.
 */
package com.pelnera.titlesystem.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

/**
 * TitleSystem の /sol コマンド階層。
 *
 * 実行ロジックはハンドラに委譲し、ここではコマンドツリーの構築だけを行う。
 */
final class TitleCommandTree {

    /**
     * Only static members are used, so no instances are made.
     */
    private TitleCommandTree() {
    }

    /**
     * TitleSystem 全サブコマンド。
     */
    enum Action {
        HELP, INFO, RELOAD, GRANT, GRANT_ALL, REVOKE, REVOKE_ALL, LIST, CHECK,
        DEBUG, DEBUG_TABLIST
    }

    /**
     * One callback serves every subcommand and tells them apart by Action. It reads arguments from
     * ctx by the node names "player" and "titleId".
     */
    interface Handler<S> {
        int run(Action action, CommandContext<S> ctx) throws CommandSyntaxException;
    }

    static <S> void register(CommandDispatcher<S> dispatcher,
                             ArgumentType<?> playerArgument,
                             Predicate<S> admin,
                             Handler<S> handler) {
        // The root with no subcommand behaves like help.
        LiteralArgumentBuilder<S> titles = LiteralArgumentBuilder.<S>literal("titlesystem")
            .executes(ctx -> handler.run(Action.HELP, ctx));

        titles.then(LiteralArgumentBuilder.<S>literal("help")
            .executes(ctx -> handler.run(Action.HELP, ctx)));
        titles.then(LiteralArgumentBuilder.<S>literal("info")
            .executes(ctx -> handler.run(Action.INFO, ctx)));
        titles.then(LiteralArgumentBuilder.<S>literal("reload")
            .requires(admin)
            .executes(ctx -> handler.run(Action.RELOAD, ctx)));
        titles.then(LiteralArgumentBuilder.<S>literal("list")
            .requires(admin)
            .executes(ctx -> handler.run(Action.LIST, ctx)));

        // The boolean picks the shape of the command. true ends the command in a titleId argument,
        // and false makes the player argument itself executable.
        titles.then(targetCommand("grant", playerArgument, admin, handler, Action.GRANT, true));
        titles.then(targetCommand("revoke", playerArgument, admin, handler, Action.REVOKE, true));
        titles.then(targetCommand("grantall", playerArgument, admin, handler, Action.GRANT_ALL, false));
        titles.then(targetCommand("revokeall", playerArgument, admin, handler, Action.REVOKE_ALL, false));
        titles.then(targetCommand("check", playerArgument, admin, handler, Action.CHECK, false));

        // tablist sits under debug, so the admin check on debug also guards it.
        titles.then(LiteralArgumentBuilder.<S>literal("debug")
            .requires(admin)
            .executes(ctx -> handler.run(Action.DEBUG, ctx))
            .then(LiteralArgumentBuilder.<S>literal("tablist")
                .executes(ctx -> handler.run(Action.DEBUG_TABLIST, ctx))));

        // Nesting the tree under a sol literal makes the full path /sol titlesystem, for example
        // /sol titlesystem grant <player> <titleId>.
        dispatcher.register(LiteralArgumentBuilder.<S>literal("sol").then(titles));
    }

    private static <S> LiteralArgumentBuilder<S> targetCommand(String name,
                                                               ArgumentType<?> playerArgument,
                                                               Predicate<S> admin,
                                                               Handler<S> handler,
                                                               Action action,
                                                               boolean needsTitleId) {
        // The argument node is named "player", and handlers must use that name to fetch it.
        RequiredArgumentBuilder<S, ?> player = RequiredArgumentBuilder.argument("player", castArgument(playerArgument));
        if (needsTitleId) {
            // integer(1) rejects values below 1 while parsing, so "grant Steve 0" fails before the
            // handler runs. Because only this node executes, "grant Steve" alone is incomplete.
            player.then(RequiredArgumentBuilder.<S, Integer>argument("titleId", IntegerArgumentType.integer(1))
                .executes(ctx -> handler.run(action, ctx)));
        } else {
            player.executes(ctx -> handler.run(action, ctx));
        }

        // The admin requirement is set on the literal, so the argument nodes under it are hidden
        // from non-admins too.
        return LiteralArgumentBuilder.<S>literal(name)
            .requires(admin)
            .then(player);
    }

    /**
     * The builder needs a concrete type parameter, and this unchecked cast turns the wildcard into
     * one. The handler still reads the parsed value with its real type.
     */
    @SuppressWarnings("unchecked")
    private static ArgumentType<Object> castArgument(ArgumentType<?> type) {
        return (ArgumentType<Object>) type;
    }
}
