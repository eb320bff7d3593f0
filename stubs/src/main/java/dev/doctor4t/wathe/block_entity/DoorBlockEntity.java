// Stand-in for the game mod's door block entity: whether the door is open, the key that opens it when locked, how
// long it stays jammed, whether it was blasted, and the countdown to closing on its own. A door follows a
// neighbouring door's toggle only once a tick. Each toggle starts the door's animation, which its renderer plays.
package dev.doctor4t.wathe.block_entity;

import dev.doctor4t.wathe.index.WatheSounds;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3419;
import net.minecraft.class_7094;
import net.minecraft.class_7225;

public abstract class DoorBlockEntity extends class_2586 {
    /** Ticks an opened door stays open. */
    public static final int CLOSE_DELAY = 100;
    /** The opening or closing animation, started at the door's age when it toggles. */
    public final class_7094 state = new class_7094();
    private boolean open;
    private String keyName = "";
    private int closeCountdown;
    private int jammedTime;
    private boolean blasted;
    private int age;
    private long lastToggle = -1;

    protected DoorBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    public static void clientTick(class_1937 world, class_2338 pos, class_2680 state, DoorBlockEntity door) {
        door.age++;
    }

    /** An open door counts down and closes at zero; a jam wears off. */
    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, DoorBlockEntity door) {
        if (door.open && !door.blasted && --door.closeCountdown <= 0) door.toggle(false);
        if (door.jammedTime > 0) door.jammedTime--;
    }

    /** A player's toggle (false), or one that follows a neighbouring door (true). */
    public void toggle(boolean followsNeighbour) {
        if (field_11863 != null && followsNeighbour && lastToggle == field_11863.method_8510()) return;
        if (field_11863 != null && !followsNeighbour) {
            field_11863.method_8396(null, field_11867, WatheSounds.BLOCK_DOOR_TOGGLE, class_3419.field_15245, 1, 1);
        }
        toggleOpen();
    }

    protected void toggleOpen() {
        open = !open;
        closeCountdown = open ? CLOSE_DELAY : 0;
        state.method_41322(age);
        if (field_11863 != null) lastToggle = field_11863.method_8510();
        toggleBlocks();
        method_5431();
    }

    /** The door's block shows the new state. */
    protected void toggleBlocks() {
        class_2680 state = method_11010();
        if (field_11863 != null && state.method_28498(class_2741.field_12537)) {
            field_11863.method_8652(field_11867, state.method_11657(class_2741.field_12537, open), 3);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName == null ? "" : keyName;
    }

    public boolean isJammed() {
        return jammedTime > 0;
    }

    public int getJammedTime() {
        return jammedTime;
    }

    public void setJammed(int jammedTime) {
        this.jammedTime = Math.max(0, jammedTime);
    }

    public int getCloseCountdown() {
        return closeCountdown;
    }

    public void setCloseCountdown(int closeCountdown) {
        this.closeCountdown = closeCountdown;
    }

    public boolean isBlasted() {
        return blasted;
    }

    public void setBlasted(boolean blasted) {
        this.blasted = blasted;
    }

    /** The way the door faces, from its block's state. */
    public class_2350 getFacing() {
        return method_11010().method_11654(class_2741.field_12481);
    }

    /** The door's turn about the vertical axis, in degrees. */
    public float getYaw() {
        return getFacing().method_10144();
    }

    public int getAge() {
        return age;
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        nbt.method_10556("open", open);
        nbt.method_10582("keyName", keyName);
        nbt.method_10569("closeCountdown", closeCountdown);
        nbt.method_10569("jammedTime", jammedTime);
        nbt.method_10556("blasted", blasted);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        open = nbt.method_10577("open");
        keyName = nbt.method_10558("keyName");
        closeCountdown = nbt.method_10550("closeCountdown");
        jammedTime = nbt.method_10550("jammedTime");
        blasted = nbt.method_10577("blasted");
    }
}
