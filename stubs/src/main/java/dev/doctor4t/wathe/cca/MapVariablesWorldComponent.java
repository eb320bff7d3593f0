// Stand-in for the game mod's map variables: where players wait for a round (the ready area), where it is played
// (the play area), and the offset from one to the other.
package dev.doctor4t.wathe.cca;

import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;
import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

public class MapVariablesWorldComponent implements Component {
    public static final ComponentKey<MapVariablesWorldComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("wathe", "map_variables"), MapVariablesWorldComponent.class);

    @Nullable
    private class_238 readyArea;
    @Nullable
    private class_238 playArea;
    private class_2382 playAreaOffset = new class_2382(0, 0, 0);

    public MapVariablesWorldComponent(class_1937 world) {
    }

    @Nullable
    public class_238 getReadyArea() {
        return readyArea;
    }

    public void setReadyArea(@Nullable class_238 readyArea) {
        this.readyArea = readyArea;
    }

    @Nullable
    public class_238 getPlayArea() {
        return playArea;
    }

    public void setPlayArea(@Nullable class_238 playArea) {
        this.playArea = playArea;
    }

    /** Added to a player's position in the ready area to place them in the play area. */
    public class_2382 getPlayAreaOffset() {
        return playAreaOffset;
    }

    public void setPlayAreaOffset(class_2382 playAreaOffset) {
        this.playAreaOffset = playAreaOffset;
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }
}
