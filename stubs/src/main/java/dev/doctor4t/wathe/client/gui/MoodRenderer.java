// Stand-in for the game mod's mood renderer: the lines of the player's train tasks, each a task renderer that
// follows the task present for its line and shows the task's name.
package dev.doctor4t.wathe.client.gui;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;

import java.util.Locale;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public final class MoodRenderer {
    private MoodRenderer() {
    }

    /** One line of the task list: its index and the text it shows. */
    public static class TaskRenderer {
        public int index;
        public class_2561 text = class_2561.method_43473();

        /** Takes the task present for this line; whether a task is shown. */
        public boolean tick(@Nullable PlayerMoodComponent.TrainTask present, float delta) {
            text = present == null ? class_2561.method_43473() : class_2561.method_43470(present.getType().name().toLowerCase(Locale.ROOT));
            return present != null;
        }
    }
}
