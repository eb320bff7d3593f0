// Stand-in for the game mod's Role: a role a player holds in a round, its colour, whether it counts as innocent and
// whether it may use the killers' features, and how long its holder may sprint.
package dev.doctor4t.wathe.api;

import net.minecraft.class_2960;

public class Role {
    private final class_2960 identifier;
    private final int color;
    private final boolean innocent;
    private final boolean canUseKiller;
    private final int maxSprintTime;

    public Role(class_2960 identifier, int color, boolean innocent, boolean canUseKiller, int maxSprintTime) {
        this.identifier = identifier;
        this.color = color;
        this.innocent = innocent;
        this.canUseKiller = canUseKiller;
        this.maxSprintTime = maxSprintTime;
    }

    public class_2960 identifier() {
        return identifier;
    }

    public int color() {
        return color;
    }

    public boolean isInnocent() {
        return innocent;
    }

    public boolean canUseKiller() {
        return canUseKiller;
    }

    /** Ticks of sprint; 0 or less for none. */
    public int getMaxSprintTime() {
        return maxSprintTime;
    }

    @Override
    public String toString() {
        return "Role[" + identifier + "]";
    }
}
