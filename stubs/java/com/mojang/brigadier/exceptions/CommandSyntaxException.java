// Stand-in for Brigadier's CommandSyntaxException: a command error with its message and input position.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        // getMessage gives bare text; Brigadier appends the position and context.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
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
