package dev.mapselect.permissions;

import dev.mapselect.config.GexpressConfig;
import dev.mapselect.host.HostComponent;
import dev.mapselect.host.PlayerTag;
import dev.mapselect.host.TrustedComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Who may do what. Operators (permission level 2) may do everything. Otherwise a player's tags
 * decide: tags come from the config (by UUID) and from the world's host and trusted lists, and
 * the config can open a command path to every player whose tag ranks at or above a given one.
 */
public final class GexpressPermissions {
    private static final int OPERATOR_LEVEL = 2;

    private GexpressPermissions() {
    }

    /**
     * Every tag the player holds, highest priority first; empty for a player without tags.
     */
    public static List<PlayerTag> effectiveTagInfos(class_1657 player) {
        List<PlayerTag> tags = new ArrayList<>();
        if (player == null) return tags;
        UUID playerId = player.method_5667();
        PlayerTag configured = parseTag(GexpressConfig.getPlayerTag(playerId.toString()));
        if (configured != null) tags.add(configured);
        class_1937 world = player.method_37908();
        HostComponent hosts = world == null ? null : HostComponent.KEY.getNullable(world);
        if (hosts != null && hosts.isHost(playerId) && !tags.contains(PlayerTag.HOST)) tags.add(PlayerTag.HOST);
        TrustedComponent trusted = world == null ? null : TrustedComponent.KEY.getNullable(world);
        if (trusted != null && trusted.isTrusted(playerId) && !tags.contains(PlayerTag.TRUSTED)) tags.add(PlayerTag.TRUSTED);
        tags.sort(Comparator.comparingInt(PlayerTag::priority).reversed());
        return tags;
    }

    /**
     * The highest tag the player holds, or null.
     */
    public static PlayerTag effectiveTag(class_1657 player) {
        List<PlayerTag> tags = effectiveTagInfos(player);
        return tags.isEmpty() ? null : tags.getFirst();
    }

    /**
     * The name a player is shown under: their name, after their highest tag when they hold one,
     * such as "[HOST] Alice".
     */
    public static class_2561 displayName(class_1657 player) {
        PlayerTag tag = effectiveTag(player);
        class_2561 name = player.method_5477();
        return tag == null ? name.method_27661() : class_2561.method_43470("[" + tag.name() + "] ").method_10852(name);
    }

    public static boolean isDevUuid(UUID playerId) {
        return playerId != null && parseTag(GexpressConfig.getPlayerTag(playerId.toString())) == PlayerTag.DEV;
    }

    public static boolean isOwner(class_3222 player) {
        return effectiveTagInfos(player).contains(PlayerTag.OWNER);
    }

    public static boolean isDev(class_3222 player) {
        return effectiveTagInfos(player).contains(PlayerTag.DEV);
    }

    public static boolean isStaff(class_3222 player) {
        return effectiveTagInfos(player).contains(PlayerTag.STAFF);
    }

    public static boolean isHostOrDev(class_1657 player) {
        List<PlayerTag> tags = effectiveTagInfos(player);
        return tags.contains(PlayerTag.HOST) || tags.contains(PlayerTag.DEV);
    }

    public static boolean isTrusted(class_1657 player) {
        return effectiveTagInfos(player).contains(PlayerTag.TRUSTED);
    }

    public static boolean canUseAdminCommands(class_2168 source) {
        return isOperator(source) || ranksAtLeast(source.method_44023(), PlayerTag.STAFF);
    }

    public static boolean canUseSetupCommands(class_2168 source) {
        return isOperator(source) || ranksAtLeast(source.method_44023(), PlayerTag.STAFF);
    }

    public static boolean canStartGames(class_2168 source) {
        return isOperator(source) || ranksAtLeast(source.method_44023(), PlayerTag.HOST);
    }

    public static boolean canUseVirtualRooms(class_2168 source) {
        return canUseSetupCommands(source);
    }

    /**
     * The game tab holds the gameplay config, so editing it is a staff right. A null player (the
     * console) has no tags.
     */
    public static boolean canEditGameTab(class_3222 player) {
        return player != null && (player.method_5687(OPERATOR_LEVEL) || ranksAtLeast(player, PlayerTag.STAFF));
    }

    public static boolean canEditSetupOptions(class_1657 player) {
        return player instanceof class_3222 serverPlayer
                && (serverPlayer.method_5687(OPERATOR_LEVEL) || ranksAtLeast(serverPlayer, PlayerTag.STAFF));
    }

    /**
     * Whether the config opens this exact path, such as ("admin", "config", "export"), to the
     * source. The most specific configured path wins: with "admin" at STAFF and "admin.config"
     * at HOST, a host may use admin.config.export but not admin.keycard.
     */
    public static boolean canUseCommandPath(class_2168 source, String... path) {
        PlayerTag required = null;
        Map<String, String> permissions = GexpressConfig.getCommandPermissions();
        for (int length = path.length; length > 0 && required == null; length--) {
            required = parseTag(permissions.get(join(path, length)));
        }
        return required != null && ranksAtLeast(source.method_44023(), required);
    }

    /**
     * Whether the source may enter this branch: the branch itself is open to it, or some path
     * below the branch is. Each command under the branch still checks its own path.
     */
    public static boolean canUseCommandBranch(class_2168 source, String... branch) {
        if (canUseCommandPath(source, branch)) return true;
        String prefix = join(branch, branch.length) + ".";
        for (Map.Entry<String, String> entry : GexpressConfig.getCommandPermissions().entrySet()) {
            PlayerTag required = parseTag(entry.getValue());
            if (entry.getKey().startsWith(prefix) && required != null && ranksAtLeast(source.method_44023(), required)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOperator(class_2168 source) {
        return source.method_9259(OPERATOR_LEVEL);
    }

    private static boolean ranksAtLeast(class_1657 player, PlayerTag required) {
        PlayerTag tag = effectiveTag(player);
        return tag != null && tag.priority() >= required.priority();
    }

    private static String join(String[] path, int length) {
        return String.join(".", List.of(path).subList(0, length));
    }

    private static PlayerTag parseTag(String name) {
        if (name == null) return null;
        try {
            return PlayerTag.valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
