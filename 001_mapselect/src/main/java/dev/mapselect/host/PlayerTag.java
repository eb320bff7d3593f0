package dev.mapselect.host;

/**
 * A player's G'Express tag. A higher priority outranks a lower one, and a player holding several
 * tags is shown with the highest.
 */
public enum PlayerTag {
    OWNER(100),
    DEV(90),
    STAFF(50),
    HOST(30),
    TRUSTED(10);

    private final int priority;

    PlayerTag(int priority) {
        this.priority = priority;
    }

    public int priority() {
        return priority;
    }
}
