// Stand-in for Mojang's brigadier: the command tree with its parser and executor.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final char SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Adds the literal under the root. A literal with a name already registered is merged into
     * the existing node, which is returned.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        CommandNode<S> node = root.getChild(built.getName());
        // Unlike brigadier, whose register always returns the node it just built, this stub
        // returns the node stored under that name after the merge, so a second register of an
        // existing literal gives back the first node.
        return node instanceof LiteralCommandNode<S> literal ? literal : built;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Search<S> search = new Search<>(input, source);
        Match<S> match = walk(root, 0, new LinkedHashMap<>(), search);
        if (match == null) {
            throw search.failure();
        }
        CommandContext<S> context = new CommandContext<>(source, input, match.arguments());
        // Only the command of the node where the input ends is run, once. Unlike brigadier, this
        // stub follows no redirects and does no forks, so a redirected node's targets are never
        // walked and its modifiers never applied. It also reports to no result consumers.
        return match.node().getCommand().run(context);
    }

    /**
     * Tries the children of the node on the input at the cursor, depth first and in order.
     * Returns the first path that reads the whole input and ends on a node with a command; every
     * other outcome is noted in the search.
     */
    private Match<S> walk(CommandNode<S> node, int cursor, Map<String, Object> arguments, Search<S> search) {
        String input = search.input;
        if (cursor >= input.length()) {
            search.noteLeftover(cursor);
            return null;
        }
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(search.source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literalMatches(literal.getLiteral(), input, cursor)) {
                    literals.add(child);
                }
            } else if (child instanceof ArgumentCommandNode<S, ?>) {
                others.add(child);
            }
        }
        List<CommandNode<S>> candidates = literals.isEmpty() ? others : literals;
        if (candidates.isEmpty()) {
            search.noteLeftover(cursor);
            return null;
        }
        for (CommandNode<S> child : candidates) {
            StringReader reader = new StringReader(input);
            reader.setCursor(cursor);
            Map<String, Object> next = arguments;
            if (child instanceof LiteralCommandNode<S> literal) {
                reader.setCursor(cursor + literal.getLiteral().length());
            } else {
                ArgumentCommandNode<S, ?> argument = (ArgumentCommandNode<S, ?>) child;
                Object value;
                try {
                    value = argument.getType().parse(reader);
                } catch (CommandSyntaxException e) {
                    search.noteParseError(e, cursor);
                    continue;
                }
                if (reader.getCursor() <= cursor) {
                    search.noteLeftover(cursor);
                    continue;
                }
                if (reader.canRead() && reader.peek() != SEPARATOR) {
                    search.noteParseError(CommandSyntaxException.BUILT_IN_EXCEPTIONS
                        .dispatcherExpectedArgumentSeparator().createWithContext(reader), cursor);
                    continue;
                }
                next = new LinkedHashMap<>(arguments);
                next.put(argument.getName(), value);
            }
            if (!reader.canRead()) {
                Match<S> match = new Match<>(child, next);
                if (child.getCommand() != null) {
                    return match;
                }
                if (search.incomplete == null) {
                    search.incomplete = match;
                }
                continue;
            }
            Match<S> match = walk(child, reader.getCursor() + 1, next, search);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    private static boolean literalMatches(String literal, String input, int cursor) {
        if (literal.isEmpty() || !input.startsWith(literal, cursor)) {
            return false;
        }
        int end = cursor + literal.length();
        return end == input.length() || input.charAt(end) == SEPARATOR;
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }

    /**
     * What one execute call has seen: the first complete path without a command, the argument
     * parse error that got furthest, and the furthest cursor where no child matched.
     */
    private static final class Search<S> {
        private final String input;
        private final S source;
        private Match<S> incomplete;
        private CommandSyntaxException parseError;
        private int parseErrorCursor = -1;
        private int leftover = -1;

        private Search(String input, S source) {
            this.input = input;
            this.source = source;
        }

        private void noteParseError(CommandSyntaxException e, int argumentStart) {
            int at = e.getInput() != null && e.getCursor() >= 0 ? e.getCursor() : argumentStart;
            if (at > parseErrorCursor) {
                parseError = e;
                parseErrorCursor = at;
            }
        }

        private void noteLeftover(int cursor) {
            leftover = Math.max(leftover, cursor);
        }

        private CommandSyntaxException failure() {
            if (incomplete != null) {
                return CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                    .createWithContext(at(input.length()));
            }
            if (parseError != null && parseErrorCursor >= leftover) {
                return parseError;
            }
            if (leftover <= 0) {
                return CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(at(0));
            }
            return CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(at(leftover));
        }

        private StringReader at(int cursor) {
            StringReader reader = new StringReader(input);
            reader.setCursor(cursor);
            return reader;
        }
    }
}
