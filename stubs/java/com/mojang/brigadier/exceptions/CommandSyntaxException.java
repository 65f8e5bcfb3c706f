// Stand-in for Brigadier's CommandSyntaxException: a command error with its message and input position.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by the position and the last input before it when known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int at = Math.min(input.length(), cursor);
        StringBuilder context = new StringBuilder();
        if (at > CONTEXT_AMOUNT) {
            context.append("...");
        }
        context.append(input, Math.max(0, at - CONTEXT_AMOUNT), at).append("<--[HERE]");
        return text + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    /** The whole input, or null when the error was not raised while reading input. */
    public String getInput() {
        return input;
    }

    /** Where in the input the error is, or -1. */
    public int getCursor() {
        return cursor;
    }
}
