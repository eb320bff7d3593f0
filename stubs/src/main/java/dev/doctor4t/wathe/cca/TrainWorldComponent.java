// Stand-in for the game mod's train state: the time of day on the train.
package dev.doctor4t.wathe.cca;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

/**
 * Holds only the time of day, saved by name; an unknown saved name makes valueOf throw when
 * loading.
 */
public class TrainWorldComponent implements Component {
    public static final ComponentKey<TrainWorldComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("wathe", "train"), TrainWorldComponent.class);

    private TimeOfDay timeOfDay = TimeOfDay.DAY;

    public TrainWorldComponent(class_1937 world) {
    }

    public void setTimeOfDay(TimeOfDay timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        if (tag.method_10545("timeOfDay")) timeOfDay = TimeOfDay.valueOf(tag.method_10558("timeOfDay"));
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10582("timeOfDay", timeOfDay.name());
    }

    public enum TimeOfDay {
        DAY,
        NIGHT
    }
}
