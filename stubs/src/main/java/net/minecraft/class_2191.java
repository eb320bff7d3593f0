// Stand-in for Minecraft's GameProfileArgumentType (intermediary class_2191): a player's name, or @a for every player
// online, read as the profiles it names: online players first, then those the server has seen.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

public final class class_2191 implements ArgumentType<class_2191.class_2192> {
    /** UNKNOWN_PLAYER_EXCEPTION */
    public static final SimpleCommandExceptionType field_9871 = new SimpleCommandExceptionType(new LiteralMessage("That player does not exist"));

    private class_2191() {
    }

    /** gameProfile */
    public static class_2191 method_9329() {
        return new class_2191();
    }

    /** getProfileArgument */
    public static Collection<GameProfile> method_9330(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2192.class).method_9331(context.getSource());
    }

    @Override
    public class_2192 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String name = reader.getString().substring(start, reader.getCursor());
        return source -> {
            class_3324 players = source.method_9211().method_3760();
            // Only @a and plain names are understood here, and @a on an empty server gives an
            // empty list, unlike Minecraft, which accepts any player selector and throws when the
            // selector matches no player.
            if (name.equals("@a")) return players.method_14571().stream().map(class_1657::method_7334).toList();
            class_3222 online = players.method_14566(name);
            if (online != null) return List.of(online.method_7334());
            return List.of(source.method_9211().method_3793().method_14515(name).orElseThrow(field_9871::create));
        };
    }

    /** GameProfileArgument: the profiles, once the source is known. */
    @FunctionalInterface
    public interface class_2192 {
        /** getNames */
        Collection<GameProfile> method_9331(class_2168 source) throws CommandSyntaxException;
    }
}
