// Stand-in for Mojang's brigadier: the checked error for bad command input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static BuiltInExceptionProvider BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_AMOUNT = 10;

    private final transient CommandExceptionType type;
    private final transient Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack traces are always captured here; the library skips them unless its
        // ENABLE_COMMAND_STACK_TRACES flag is set.
        super(message.getString());
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        String context = context();
        if (context == null) {
            return text;
        }
        return text + " at position " + cursor + ": " + context;
    }

    private String context() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        StringBuilder out = new StringBuilder();
        if (end > CONTEXT_AMOUNT) {
            out.append("...");
        }
        out.append(input, Math.max(0, end - CONTEXT_AMOUNT), end);
        out.append("<--[HERE]");
        return out.toString();
    }

    public Message getRawMessage() {
        return message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
