/*
 * Turns typed skin names and their aliases into canonical skin ids, works out which skin a live
 * player or a stored owner UUID is entitled to, and decides whether a player may pick a given
 * skin. forPlayer and canUse read the tag from GexpressPermissions.effectiveTag, while forOwner
 * checks the fixed UUID, then the dev UUID list, then the world's host and trusted components.
 * Every lookup falls back to PASSENGER, the plain skin with no special look.
 */
package dev.mapselect.item;

import dev.mapselect.host.HostComponent;
import dev.mapselect.host.PlayerTag;
import dev.mapselect.host.TrustedComponent;
import dev.mapselect.permissions.GexpressPermissions;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1937;

public final class GexpressWeaponSkins {

    public static final String PASSENGER = "passenger";
    public static final String HOST = "host";
    public static final String TRUSTED = "trusted";
    public static final String DEV = "dev";
    public static final String JEM = "jem";

    /**
     * Only the revolver offers PASSENGER and JEM; the knife accepts the three tag-linked skins
     * alone.
     */
    public static final Set<String> REVOLVER_SKINS = Set.of(PASSENGER, HOST, TRUSTED, DEV, JEM);
    public static final Set<String> KNIFE_SKINS = Set.of(HOST, TRUSTED, DEV);

    public static final UUID JEM_UUID = UUID.fromString("00000000-0000-4000-8000-000000000001");

    private GexpressWeaponSkins() {}

    public static String normalize(String raw) {
        if (raw == null) {
            return null;
        }
        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            // Words meaning "remove" resolve to PASSENGER here, so a caller that wants to strip an
            // override must catch them before normalizing, as setSkin does.
            case PASSENGER, "default", "none", "clear" -> PASSENGER;
            case HOST, "gold" -> HOST;
            case TRUSTED, "cola" -> TRUSTED;
            case DEV, "developer" -> DEV;
            case JEM -> JEM;
            default -> null;
        };
    }

    public static boolean isJem(class_1657 player) {
        return player != null && JEM_UUID.equals(player.method_5667());
    }

    public static boolean hasPersonalSkin(class_1657 player) {
        if (player == null) {
            return false;
        }
        String skin = forPlayer(player);
        // Example: a TRUSTED-tagged player gets TRUSTED from forPlayer, so this returns true.
        return !PASSENGER.equals(skin);
    }

    public static String forPlayer(class_1657 player) {
        if (player == null) {
            return PASSENGER;
        }
        // The UUID match is checked before the tag, so it wins whatever tag that player has.
        if (isJem(player)) {
            return JEM;
        }

        PlayerTag tag = GexpressPermissions.effectiveTag(player);
        if (tag == PlayerTag.DEV) {
            return DEV;
        }
        if (tag == PlayerTag.HOST) {
            return HOST;
        }
        if (tag == PlayerTag.TRUSTED) {
            return TRUSTED;
        }
        return PASSENGER;
    }

    public static String forOwner(class_1937 world, String uuid) {
        UUID parsed = parseUuid(uuid);
        if (parsed == null) {
            return PASSENGER;
        }
        // Precedence is the fixed UUID, then dev, then host, then trusted; a UUID listed as both
        // host and trusted yields HOST.
        if (JEM_UUID.equals(parsed)) {
            return JEM;
        }
        if (GexpressPermissions.isDevUuid(parsed)) {
            return DEV;
        }

        HostComponent hosts = world == null ? null : HostComponent.KEY.getNullable(world);
        if (hosts != null && hosts.isHost(parsed)) {
            return HOST;
        }

        TrustedComponent trusted = world == null ? null : TrustedComponent.KEY.getNullable(world);
        if (trusted != null && trusted.isTrusted(parsed)) {
            return TRUSTED;
        }
        return PASSENGER;
    }

    public static boolean canUse(class_1657 player, String skin) {
        // The plain skin and no skin are open to everyone, even with a null player.
        if (skin == null || PASSENGER.equals(skin)) {
            return true;
        }
        if (player == null) {
            return false;
        }

        PlayerTag tag = GexpressPermissions.effectiveTag(player);
        // The tag must match exactly: a DEV-tagged player cannot choose the host skin, and any
        // other name is refused.
        return switch (skin) {
            case DEV -> tag == PlayerTag.DEV;
            case HOST -> tag == PlayerTag.HOST;
            case TRUSTED -> tag == PlayerTag.TRUSTED;
            case JEM -> isJem(player);
            default -> false;
        };
    }

    /**
     * Returns null for blank or malformed text, which makes forOwner fall back to PASSENGER.
     */
    private static UUID parseUuid(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
