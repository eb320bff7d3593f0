package io.github.galrinia.glib.api.room;

import java.util.Locale;
import java.util.Objects;

/**
 * A room's id: 1 to 64 characters from a-z, 0-9, '_' and '-', so it is safe as a file name and
 * fits the 64-character limit of the library sync payload. of() lowercases before checking.
 */
public record RoomId(String value) {
    public static final int MAX_LENGTH = 64;

    public RoomId {
        Objects.requireNonNull(value, "value");
        if (value.isEmpty() || value.length() > MAX_LENGTH || !value.chars().allMatch(RoomId::allowed)) {
            throw new IllegalArgumentException("Invalid room id '" + value
                    + "': use 1 to " + MAX_LENGTH + " characters from a-z, 0-9, '_' and '-'");
        }
    }

    public static RoomId of(String value) {
        return new RoomId(Objects.requireNonNull(value, "value").toLowerCase(Locale.ROOT));
    }

    private static boolean allowed(int c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-';
    }

    @Override
    public String toString() {
        return value;
    }
}
