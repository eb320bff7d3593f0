// Stand-in for the game mod's mood of a player, of which the code names only the train tasks a player does.
package dev.doctor4t.wathe.cca;

public class PlayerMoodComponent {
    private PlayerMoodComponent() {
    }

    /** A task done on the train, such as sleeping or eating. */
    public static final class TrainTask {
        private final Task type;

        public TrainTask(Task type) {
            this.type = type;
        }

        public Task getType() {
            return type;
        }
    }

    public enum Task {
        SLEEP,
        OUTSIDE,
        EAT,
        DRINK
    }
}
