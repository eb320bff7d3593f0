// Stand-in for Minecraft's BlockPosArgumentType (intermediary class_2262): three block coordinates, each a
// whole number or ~ with an optional whole offset from the source's position.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public final class class_2262 implements ArgumentType<class_2267> {
    private static final SimpleCommandExceptionType INCOMPLETE =
            new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));

    private class_2262() {
    }

    /** blockPos */
    public static class_2262 method_9698() {
        return new class_2262();
    }

    /** getBlockPos */
    public static class_2338 method_48299(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2267.class).method_9704(context.getSource());
    }

    @Override
    public class_2267 parse(StringReader reader) throws CommandSyntaxException {
        Coordinate x = coordinate(reader);
        separator(reader);
        Coordinate y = coordinate(reader);
        separator(reader);
        Coordinate z = coordinate(reader);
        return source -> {
            class_2338 origin = class_2338.method_49638(source.method_9222());
            return new class_2338(x.resolve(origin.method_10263()), y.resolve(origin.method_10264()), z.resolve(origin.method_10260()));
        };
    }

    private static void separator(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') throw INCOMPLETE.createWithContext(reader);
        reader.skip();
    }

    private static Coordinate coordinate(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead()) throw INCOMPLETE.createWithContext(reader);
        // Only absolute numbers and ~ offsets are read here, unlike Minecraft, which also accepts
        // ^ coordinates taken relative to where the source is looking.
        if (reader.peek() == '~') {
            reader.skip();
            return new Coordinate(true, reader.canRead() && reader.peek() != ' ' ? reader.readInt() : 0);
        }
        return new Coordinate(false, reader.readInt());
    }

    private record Coordinate(boolean relative, int value) {
        int resolve(int origin) {
            return relative ? origin + value : value;
        }
    }
}
