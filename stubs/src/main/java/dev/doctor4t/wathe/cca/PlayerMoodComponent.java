// Stand-in for the game mod's mood of a player, of which the code names only the train tasks a player does and the
// moment one is done. The mood itself is not kept.
package dev.doctor4t.wathe.cca;

import net.minecraft.class_1657;

public class PlayerMoodComponent {
    private final class_1657 player;

    public PlayerMoodComponent(class_1657 player) {
        this.player = player;
    }

    /** The player has done the task. */
    public void completeTask(TrainTask task) {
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
