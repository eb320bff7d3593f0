/*
 * Turns a two-part text time window into start and end instants and passes them to
 * AutomaticGameManager, and also exposes a status reply and an "end" subcommand. buildTree wires
 * the subtree. start splits the argument and parses the start time relative to now. It then parses
 * the end time relative to the start's calendar date, so a bare end time lands on the right day.
 * Every textual format is funnelled through parse, which returns a ParsedTime flag telling the
 * callers whether a date was given. Only bare times are rolled forward by a day.
 */
package dev.mapselect.command.game;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.mapselect.command.GexpressFeedback;
import dev.mapselect.game.AutomaticGameManager;
import dev.mapselect.permissions.GexpressPermissions;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class AutoGameCommand {
    private static final Predicate<class_2168> CAN_START_GAMES = GexpressPermissions::canStartGames;
    /**
     * Captured once when the class loads, so every local date or time in the window is read in the
     * server's default zone rather than the player's.
     */
    private static final ZoneId ZONE = ZoneId.systemDefault();

    private AutoGameCommand() {
    }

    /**
     * CAN_START_GAMES guards the whole subtree, "end" included. The window argument is offered
     * only while no automatic game is active, so a second window cannot be started over a running
     * one.
     */
    public static LiteralArgumentBuilder<class_2168> buildTree() {
        return class_2170.method_9247("auto")
                .requires(CAN_START_GAMES)
                .executes(AutoGameCommand::status)
                .then(class_2170.method_9247("end")
                        .executes(ctx -> AutomaticGameManager.end(ctx.getSource())))
                .then(class_2170.method_9244("window", StringArgumentType.greedyString())
                        .requires(src -> !AutomaticGameManager.isActive())
                        .executes(AutoGameCommand::start));
    }

    /**
     * Any failure from splitting, parsing or the end-before-start check arrives as
     * IllegalArgumentException. Its message is sent back through the source and the command
     * returns 0 instead of reaching AutomaticGameManager.
     */
    private static int start(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        Instant now = Instant.now();
        try {
            String[] window = splitWindow(StringArgumentType.getString(ctx, "window"));
            Instant start = parseStart(window[0], now);
            // The end is parsed against the already resolved start, not against now, so "23:00
            // 01:00" ends at 01:00 on the day after the start.
            Instant end = parseEnd(window[1], start);
            return AutomaticGameManager.start(source, start, end);
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    /**
     * With no arguments the command reports state and always returns 1, whether a game is running
     * or the usage hint is shown.
     */
    private static int status(CommandContext<class_2168> ctx) {
        if (AutomaticGameManager.isActive()) {
            GexpressFeedback.send(ctx.getSource(), class_2561.method_43470(
                    "An automatic game is active. Use /g game auto end to stop it."
            ).method_27692(class_124.field_1054));
        } else {
            GexpressFeedback.send(ctx.getSource(), class_2561.method_43470(
                    "Usage: /g game auto <start> <end>. Example: /g game auto 20:00 22:00"
            ).method_27692(class_124.field_1080));
        }
        return 1;
    }

    /**
     * At 21:00, "20:00" resolves to 20:00 today, which is not after now, so it becomes 20:00
     * tomorrow. A full date or epoch value is never shifted, even if it lies in the past.
     */
    private static Instant parseStart(String raw, Instant now) {
        ParsedTime parsed = parse(raw, LocalDate.now(ZONE));
        Instant instant = parsed.instant();
        // A bare time that has already passed today means the same time tomorrow.
        if (parsed.timeOnly() && !instant.isAfter(now)) {
            instant = instant.plusSeconds(86400L);
        }
        return instant;
    }

    private static Instant parseEnd(String raw, Instant start) {
        LocalDate baseDate = LocalDateTime.ofInstant(start, ZONE).toLocalDate();
        ParsedTime parsed = parse(raw, baseDate);
        Instant instant = parsed.instant();
        if (parsed.timeOnly() && !instant.isAfter(start)) {
            instant = instant.plusSeconds(86400L);
        }
        // Reached for explicit dates too, where no roll-forward happens, so "2030-01-02T10:00"
        // followed by an earlier full date is rejected here.
        if (!instant.isAfter(start)) {
            throw new IllegalArgumentException("End time must be after start time.");
        }
        return instant;
    }

    private static String[] splitWindow(String raw) {
        String value = raw == null ? "" : raw.trim();
        // The limit of 3 keeps a third token as its own element, so "20:00 22:00 extra" gives
        // length 3 and is rejected instead of merged. Empty input splits to a single blank element
        // and fails as well.
        String[] parts = value.split("\\s+", 3);
        if (parts.length != 2 || parts[0].isBlank() || parts[1].isBlank()) {
            throw new IllegalArgumentException("Usage: /g game auto <start> <end>. Example: /g game auto 20:00 22:00");
        }
        return parts;
    }

    /**
     * Tries formats from most to least specific and returns the first that parses. The order is:
     * epoch digits, ISO instant, offset, zoned, local date-time, then local time. Only the last
     * kind sets timeOnly, so defaultDate matters only there.
     */
    private static ParsedTime parse(String raw, LocalDate defaultDate) {
        String value = raw == null ? "" : raw.trim();
        if (value.isBlank()) {
            throw invalidTime(raw);
        }
        // Ten or more digits is read as a Unix timestamp. A 13-digit value is taken as
        // milliseconds and divided by 1000, dropping any sub-second part. Shorter digit strings
        // fall through to the other formats.
        if (value.matches("\\d{10,}")) {
            long epoch = Long.parseLong(value);
            // More than 10 digits is treated as epoch milliseconds.
            if (value.length() > 10) {
                epoch /= 1000L;
            }
            return new ParsedTime(Instant.ofEpochSecond(epoch), false);
        }

        try {
            return new ParsedTime(Instant.parse(value), false);
        } catch (DateTimeParseException ignored) {
        }

        try {
            return new ParsedTime(OffsetDateTime.parse(value).toInstant(), false);
        } catch (DateTimeParseException ignored) {
        }

        try {
            return new ParsedTime(ZonedDateTime.parse(value).toInstant(), false);
        } catch (DateTimeParseException ignored) {
        }

        // Lets "2030-01-02_20:00" be accepted in the same way as the ISO 'T' separator.
        String normalized = value.replace('_', 'T');
        for (DateTimeFormatter formatter : localDateTimeFormats()) {
            try {
                return new ParsedTime(LocalDateTime.parse(normalized, formatter).atZone(ZONE).toInstant(), false);
            } catch (DateTimeParseException ignored) {
            }
        }

        for (DateTimeFormatter formatter : localTimeFormats()) {
            try {
                // Upper-casing lets "8pm" or "8:30pm" match the AM/PM patterns, which use
                // Locale.ROOT text.
                LocalTime time = LocalTime.parse(value.toUpperCase(java.util.Locale.ROOT), formatter);
                return new ParsedTime(LocalDateTime.of(defaultDate, time).atZone(ZONE).toInstant(), true);
            } catch (DateTimeParseException ignored) {
            }
        }

        throw invalidTime(raw);
    }

    private static DateTimeFormatter[] localDateTimeFormats() {
        return new DateTimeFormatter[]{
                DateTimeFormatter.ISO_LOCAL_DATE_TIME,
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'H:mm"),
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'H:mm:ss")
        };
    }

    private static DateTimeFormatter[] localTimeFormats() {
        return new DateTimeFormatter[]{
                DateTimeFormatter.ISO_LOCAL_TIME,
                DateTimeFormatter.ofPattern("H:mm"),
                DateTimeFormatter.ofPattern("H:mm:ss"),
                DateTimeFormatter.ofPattern("ha", java.util.Locale.ROOT),
                DateTimeFormatter.ofPattern("h:mma", java.util.Locale.ROOT)
        };
    }

    private static IllegalArgumentException invalidTime(String raw) {
        return new IllegalArgumentException("Invalid time '" + raw + "'. Use HH:mm, yyyy-MM-ddTHH:mm, or an epoch timestamp.");
    }

    /**
     * timeOnly tells parseStart and parseEnd whether the instant came from a bare time and may be
     * moved forward a day.
     */
    private record ParsedTime(Instant instant, boolean timeOnly) {
    }
}
