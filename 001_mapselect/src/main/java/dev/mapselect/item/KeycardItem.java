/*
 * Keycard items in four tiers whose access label is the first lore line, plus the setup flow that
 * binds a door to that label. A player allowed to assign uses a card on a door, which writes the
 * sanitized label into the door's block entity and records a pending door for that player.
 * pendingDoor and clearPendingDoor let the reader-linking step pick that record up later.
 * createStack builds labelled cards, and keyName and keyMatches read them back through the same
 * sanitizer, so labels compare equal after newline removal, trimming and the 64-character cap.
 */
package dev.mapselect.item;

import dev.doctor4t.wathe.block.SmallDoorBlock;
import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.mapselect.block.LargeWoodDoorBlock;
import dev.mapselect.permissions.GexpressPermissions;
import dev.mapselect.registry.MapSelectItems;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public class KeycardItem extends class_1792 {
    /**
     * Cap enforced by sanitizeKeyName, so stored door names and card labels never exceed 64
     * characters.
     */
    private static final int MAX_KEY_NAME_LENGTH = 64;
    /**
     * One pending door per player UUID; a new assignment replaces the old one, and entries leave
     * only through clearPendingDoor.
     */
    private static final Map<UUID, PendingDoor> PENDING_DOORS = new ConcurrentHashMap<>();

    private final Tier tier;

    public KeycardItem(Tier tier, class_1792.class_1793 settings) {
        super(settings);
        this.tier = tier;
    }

    public Tier tier() {
        return this.tier;
    }

    /**
     * The client returns success at once. On the server, a non-player user, missing assign rights,
     * no door at the spot or no tier each pass, while a blank label shows a red action-bar message
     * and consumes the use.
     */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        if (world.field_9236) {
            return class_1269.field_5812;
        }

        if (!(context.method_8036() instanceof class_3222 player)) {
            return class_1269.field_5811;
        }
        if (!canAssign(player)) {
            return class_1269.field_5811;
        }

        String keyName = keyName(context.method_8041());
        if (keyName.isBlank()) {
            player.method_7353(class_2561.method_43470("This keycard has no access label.").method_27692(class_124.field_1061), true);
            return class_1269.field_21466;
        }

        DoorBlockEntity door = findDoor(world, context.method_8037());
        if (door == null) {
            return class_1269.field_5811;
        }

        Tier tier = tier(context.method_8041());
        if (tier == null) {
            return class_1269.field_5811;
        }
        assignDoorForLink(player, world, door, keyName, tier);
        return class_1269.field_21466;
    }

    /**
     * The lore line is set only when the sanitized name is non-blank, styled non-italic in the
     * tier colour; a blank name yields an unlabelled card, which the door-assign use rejects.
     */
    public static class_1799 createStack(Tier tier, String keyName) {
        String sanitized = sanitizeKeyName(keyName);
        class_1799 stack = new class_1799(itemFor(tier));
        if (!sanitized.isBlank()) {
            stack.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470(sanitized)
                    .method_10862(class_2583.field_24360.method_10978(false).method_36139(tier.color())))));
        }
        return stack;
    }

    public static boolean isKeycard(class_1799 stack) {
        return !stack.method_7960() && stack.method_7909() instanceof KeycardItem;
    }

    public static @Nullable Tier tier(class_1799 stack) {
        return stack.method_7909() instanceof KeycardItem keycard ? keycard.tier() : null;
    }

    /**
     * Returns an empty string for non-keycards and for missing or empty lore, otherwise the first
     * lore line's plain text after sanitizing, e.g. a line "Vault A\n" reads back as "Vault A".
     */
    public static String keyName(class_1799 stack) {
        if (!isKeycard(stack)) {
            return "";
        }
        class_9290 lore = stack.method_57824(class_9334.field_49632);
        if (lore == null || lore.comp_2400().isEmpty()) {
            return "";
        }
        return sanitizeKeyName(lore.comp_2400().getFirst().getString());
    }

    /**
     * A blank card label returns false even when the given name is also blank.
     */
    public static boolean keyMatches(class_1799 stack, String keyName) {
        String cardKey = keyName(stack);
        return !cardKey.isBlank() && cardKey.equals(sanitizeKeyName(keyName));
    }

    /**
     * Allows creative players who are crouching, or anyone the setup-options permission allows.
     */
    public static boolean canAssign(class_3222 player) {
        return player != null && (player.method_7337() && player.method_21823() || GexpressPermissions.canEditSetupOptions(player));
    }

    /**
     * Returns the stored door only when it was recorded in the same world key as the given world;
     * an entry from another world stays stored but is hidden.
     */
    public static @Nullable PendingDoor pendingDoor(class_3222 player, class_1937 world) {
        if (player == null || world == null) {
            return null;
        }
        PendingDoor pending = PENDING_DOORS.get(player.method_5667());
        return pending != null && pending.worldKey().equals(world.method_27983()) ? pending : null;
    }

    public static void clearPendingDoor(class_3222 player) {
        if (player != null) {
            PENDING_DOORS.remove(player.method_5667());
        }
    }

    /**
     * The label is written to the door before the pending link is recorded, and the door position
     * is stored as an immutable copy.
     */
    public static void assignDoorForLink(class_3222 player, class_1937 world, DoorBlockEntity door, String keyName, Tier tier) {
        String sanitized = sanitizeKeyName(keyName);
        setDoorKeyName(world, door, sanitized);
        PENDING_DOORS.put(player.method_5667(), new PendingDoor(world.method_27983(), door.method_11016().method_10062(), sanitized, tier));
        player.method_7353(class_2561.method_43470("Keycard assigned. Right-click a keycard reader to link it.").method_27692(class_124.field_1075), true);
    }

    public static @Nullable DoorBlockEntity findDoor(class_1937 world, class_2338 pos) {
        if (world == null || pos == null) {
            return null;
        }
        // A click counts only if the block is one of the two door types or itself holds a door
        // block entity, so clicks merely near a door are not picked up by the downward search.
        class_2680 clickedState = world.method_8320(pos);
        boolean clickedDoor = clickedState.method_26204() instanceof SmallDoorBlock
                || clickedState.method_26204() instanceof LargeWoodDoorBlock
                || world.method_8321(pos) instanceof DoorBlockEntity;
        if (!clickedDoor) {
            return null;
        }
        // Search downward from the clicked block for the door's block entity.
        for (int offset = 0; offset <= 2; offset++) {
            // Checks the clicked position and up to two blocks below, so a click on an upper part
            // still reaches an entity stored lower down; the first hit wins.
            if (world.method_8321(pos.method_10087(offset)) instanceof DoorBlockEntity door) {
                return door;
            }
        }
        return null;
    }

    /**
     * Marks the block entity dirty so the name is saved, then on the server sends a block update
     * with flag 2 so clients receive the new data.
     */
    public static void setDoorKeyName(class_1937 world, DoorBlockEntity door, String keyName) {
        door.setKeyName(sanitizeKeyName(keyName));
        door.method_5431();
        if (world != null && !world.field_9236) {
            world.method_8413(door.method_11016(), door.method_11010(), door.method_11010(), 2);
        }
    }

    /**
     * Drops carriage returns, turns line feeds into spaces, trims, then truncates to 64
     * characters; null becomes empty. E.g. " A\r\nB " becomes "A B".
     */
    public static String sanitizeKeyName(String value) {
        if (value == null) {
            return "";
        }
        String normalized = value.replace("\r", "").replace("\n", " ").strip();
        return normalized.length() > MAX_KEY_NAME_LENGTH ? normalized.substring(0, MAX_KEY_NAME_LENGTH) : normalized;
    }

    private static class_1792 itemFor(Tier tier) {
        return switch (tier) {
            case BASIC -> MapSelectItems.KEYCARD_BASIC;
            case STAFF -> MapSelectItems.KEYCARD_STAFF;
            case VIP -> MapSelectItems.KEYCARD_VIP;
            case VAULT -> MapSelectItems.KEYCARD_VAULT;
        };
    }

    public enum Tier {
        BASIC("basic", "Basic Keycard", 0xFF6048),
        STAFF("staff", "Staff Keycard", 0x8DDB62),
        VIP("vip", "VIP Keycard", 0xF7B45A),
        VAULT("vault", "Vault Keycard", 0xEDEDED);

        private final String id;
        private final String displayName;
        private final int color;

        Tier(String id, String displayName, int color) {
            this.id = id;
            this.displayName = displayName;
            this.color = color;
        }

        public String id() {
            return this.id;
        }

        public String displayName() {
            return this.displayName;
        }

        public int color() {
            return this.color;
        }

        /**
         * Case-insensitive match on the lowercase id, so "VIP" and "vip" both give VIP; null or
         * unknown ids give null.
         */
        public static @Nullable Tier byId(String id) {
            if (id == null) {
                return null;
            }
            for (Tier tier : values()) {
                if (tier.id.equalsIgnoreCase(id)) {
                    return tier;
                }
            }
            return null;
        }
    }

    /**
     * Pending link: the world it was recorded in, the door block-entity position, the sanitized
     * label and the card's tier.
     */
    public record PendingDoor(class_5321<class_1937> worldKey, class_2338 doorPos, String keyName, Tier tier) {
    }
}
