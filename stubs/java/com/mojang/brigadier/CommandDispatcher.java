// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses input against it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Brigadier, this stub has no redirects, forks, result consumers, suggestions or reusable
 * parse results, so execute always parses the input afresh.
 */
public class CommandDispatcher<S> {
    // The game's own texts for Brigadier's built-in dispatcher errors.
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
        new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
        new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the input (without a leading slash) and runs the command of the last node reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parseNodes(root, reader, source, new LinkedHashMap<>());
        reader.setCursor(parse.cursor);
        if (reader.canRead()) {
            if (parse.errors.size() == 1) {
                throw parse.errors.values().iterator().next();
            }
            throw (parse.node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        Command<S> command = parse.node.getCommand();
        if (command == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        // Brigadier's context also records the nodes, ranges and input that were read; this stub
        // passes only the source and the arguments.
        return command.run(new CommandContext<>(source, parse.arguments));
    }

    /** How far one parse path got: the last node read, its arguments, where it stopped and the errors there. */
    private static final class Parse<S> {
        final CommandNode<S> node;
        final Map<String, Object> arguments;
        final int cursor;
        final Map<CommandNode<S>, CommandSyntaxException> errors;

        Parse(CommandNode<S> node, Map<String, Object> arguments, int cursor,
              Map<CommandNode<S>, CommandSyntaxException> errors) {
            this.node = node;
            this.arguments = arguments;
            this.cursor = cursor;
            this.errors = errors;
        }
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        int length = reader.getString().length();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) {
                continue; // a node the source may not use is invisible
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            Parse<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, source, childArguments);
            } else {
                result = new Parse<>(child, childArguments, reader.getCursor(), Map.of());
            }
            // Prefer a path that read all the input, then one without errors; otherwise the first.
            if (best == null || rank(result, length) < rank(best, length)) {
                best = result;
            }
        }
        reader.setCursor(start);
        return best != null ? best : new Parse<>(node, arguments, start, errors);
    }

    private static int rank(Parse<?> parse, int length) {
        return (parse.cursor < length ? 2 : 0) + (parse.errors.isEmpty() ? 0 : 1);
    }
}
