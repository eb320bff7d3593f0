// Stand-in for the game mod's round clock: the ticks a round starts with, and the ticks it has left.
package dev.doctor4t.wathe.cca;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

public class GameTimeComponent implements Component {
    public static final ComponentKey<GameTimeComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("wathe", "time"), GameTimeComponent.class);

    private int resetTime;
    private int time;

    public GameTimeComponent(class_1937 world) {
    }

    /** The length of the next round, in ticks; the clock is set to it. */
    public void setResetTime(int resetTime) {
        this.resetTime = resetTime;
        this.time = resetTime;
    }

    public int getResetTime() {
        return resetTime;
    }

    /** Sets the clock back to the round's length. */
    public void reset() {
        time = resetTime;
    }

    public boolean hasTime() {
        return time > 0;
    }

    /** One tick passes. */
    public void tick() {
        if (time > 0) time--;
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        resetTime = tag.method_10550("resetTime");
        time = tag.method_10550("time");
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("resetTime", resetTime);
        tag.method_10569("time", time);
    }
}
