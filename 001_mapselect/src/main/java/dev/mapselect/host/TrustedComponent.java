/*
 * Answers isTrusted from an in-memory set and hands both saving and loading to HostComponent's
 * static helpers. A change to that format therefore changes this component's saved data too.
 */
package dev.mapselect.host;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

/**
 * The players this world tags as trusted, saved with the world in the same form as the hosts.
 */
public final class TrustedComponent implements Component {
    public static final ComponentKey<TrustedComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("gexpress", "trusted"), TrustedComponent.class);

    /**
     * A set of its own, apart from the hosts, so one player can be in both.
     */
    private final Set<UUID> trusted = new LinkedHashSet<>();

    public TrustedComponent(class_1937 world) {
    }

    public boolean isTrusted(UUID playerId) {
        return playerId != null && trusted.contains(playerId);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 lookup) {
        // The helper clears the set before reading, so a load replaces its contents.
        HostComponent.readPlayers(tag, trusted);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 lookup) {
        HostComponent.writePlayers(tag, trusted);
    }
}
