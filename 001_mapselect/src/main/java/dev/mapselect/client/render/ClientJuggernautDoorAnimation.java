/*
 * Drives the client-side fall of a blasted small wooden door, using one of four prebuilt keyframed
 * animations picked by a fall direction. The server's direction payloads fill a map keyed by world
 * and position, and each render call looks up that direction, falling back to the door's own
 * facing. A second map records the door age at which the door was first rendered blasted, which
 * fixes where playback starts. Both maps are emptied on disconnect, and clear() resets one door's
 * start so its next blast replays from the beginning.
 */
package dev.mapselect.client.render;

import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.doctor4t.wathe.index.WatheBlocks;
import dev.mapselect.network.role.juggernaut.JuggernautDoorDirectionPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_5597;
import net.minecraft.class_7179;
import net.minecraft.class_7184;
import net.minecraft.class_7186;
import net.minecraft.class_7187;

import org.joml.Vector3f;

public final class ClientJuggernautDoorAnimation {
    private static final long ANIMATION_LENGTH_MILLIS = 1250L;

    /**
     * Each fall direction differs only in yaw offset and in which horizontal axis, and with what
     * sign, the door slides along.
     */
    private static final class_7184 NORTH = build(0.0F, 0.0F, -1.0F);
    private static final class_7184 SOUTH = build(-180.0F, 0.0F, 1.0F);
    private static final class_7184 EAST = build(-90.0F, 1.0F, 0.0F);
    private static final class_7184 WEST = build(90.0F, -1.0F, 0.0F);

    /**
     * Weak keys let entries for door entities that are no longer referenced drop out without an
     * explicit clear.
     */
    private static final Map<DoorBlockEntity, Integer> START_AGES = new WeakHashMap<>();
    private static final Map<DoorKey, class_2350> FALL_DIRECTIONS = new HashMap<>();

    private ClientJuggernautDoorAnimation() {
    }

    /**
     * The receiver defers to the client thread through execute before it touches the
     * unsynchronized HashMap. Disconnect wipes both maps so entries from one server never carry
     * over to the next.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(JuggernautDoorDirectionPayload.ID,
            (payload, context) -> context.client().execute(() -> applyDirection(context.client(), payload)));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            START_AGES.clear();
            FALL_DIRECTIONS.clear();
        });
    }

    /**
     * Keyframe times are in seconds within a 1.25 s clip. Pitch reaches 90 degrees by 0.3333 s,
     * dips to 85 and settles back at 90. The slide ends 18 units along the chosen axis, so EAST (x
     * sign 1, z sign 0) finishes at (18, 1, 0).
     */
    private static class_7184 build(float yaw, float positionXSign, float positionZSign) {
        return class_7184.class_7185.method_41818(ANIMATION_LENGTH_MILLIS / 1000.0F)
            .method_41820("Door", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                new class_7186(0.0417F, rotation(0.0F, yaw), class_7179.class_7181.field_37885),
                new class_7186(0.3333F, rotation(90.0F, yaw), class_7179.class_7181.field_37885),
                new class_7186(0.4167F, rotation(90.0F, yaw), class_7179.class_7181.field_37885),
                new class_7186(0.5417F, rotation(85.0F, yaw), class_7179.class_7181.field_37885),
                new class_7186(0.75F, rotation(90.0F, yaw), class_7179.class_7181.field_37885)
            }))
            .method_41820("Door", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{
                new class_7186(0.0F, position(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37885),
                new class_7186(2.5F / 20.0F, position(4.84F * positionXSign, 2.0F, 4.84F * positionZSign), class_7179.class_7181.field_37885),
                new class_7186(0.25F, position(12.0F * positionXSign, 1.0F, 12.0F * positionZSign), class_7179.class_7181.field_37885),
                new class_7186(0.4583F, position(18.0F * positionXSign, 1.0F, 18.0F * positionZSign), class_7179.class_7181.field_37885)
            }))
            .method_41821();
    }

    private static Vector3f rotation(float pitch, float yaw) {
        return class_7187.method_41829(pitch, yaw, 0.0F);
    }

    private static Vector3f position(float x, float y, float z) {
        return class_7187.method_41823(x, y, z);
    }

    /**
     * Returns false for null, so callers need no separate null check.
     */
    public static boolean supports(DoorBlockEntity door) {
        return door != null && door.method_11010().method_27852(WatheBlocks.SMALL_WOOD_DOOR);
    }

    public static void clear(DoorBlockEntity door) {
        if (door == null) {
            return;
        }
        START_AGES.remove(door);
    }

    /**
     * Elapsed time is capped at the clip length, so the door holds its last pose once the fall has
     * finished.
     */
    public static void applySmallDoor(class_5597<?> model, DoorBlockEntity door, float animationProgress) {
        if (model == null || !supports(door) || !door.isBlasted()) {
            return;
        }
        long elapsed = Math.min(ANIMATION_LENGTH_MILLIS, elapsedMillis(door, animationProgress));
        class_2350 direction = fallDirection(door);
        class_7187.method_41827(model, animationFor(direction), elapsed, 1.0F, new Vector3f());
    }

    public static Pose sample(DoorBlockEntity door, float animationProgress) {
        return null;
    }

    /**
     * UP, DOWN and SOUTH all fall through to the SOUTH animation.
     */
    private static class_7184 animationFor(class_2350 facing) {
        return switch (facing) {
            case field_11043 -> NORTH;
            case field_11039 -> WEST;
            case field_11034 -> EAST;
            default -> SOUTH;
        };
    }

    // Ticks since the door was first seen blasted, converted to milliseconds (50 ms per tick).
    private static long elapsedMillis(DoorBlockEntity door, float animationProgress) {
        // The first call for a blasted door stores its current age, so playback counts from that
        // frame. For example, a start age of 100 with a progress of 110.5 gives 10.5 ticks, which
        // is 525 ms.
        int startAge = START_AGES.computeIfAbsent(door, ignored -> door.getAge());
        return Math.max(0L, Math.round(Math.max(0.0F, animationProgress - startAge) * 50.0F));
    }

    private static void applyDirection(class_310 client, JuggernautDoorDirectionPayload payload) {
        if (client == null || client.field_1687 == null || payload == null) {
            return;
        }
        DoorKey key = new DoorKey(client.field_1687.method_27983(), payload.pos().method_10062());
        class_2350 direction = payload.direction();
        // A null direction drops the synced entry, so fallDirection goes back to using the door's
        // facing.
        if (direction == null) {
            FALL_DIRECTIONS.remove(key);
        } else {
            FALL_DIRECTIONS.put(key, direction);
        }
    }

    private static class_2350 fallDirection(DoorBlockEntity door) {
        DoorKey key = key(door);
        class_2350 synced = key == null ? null : FALL_DIRECTIONS.get(key);
        return synced == null ? door.getFacing() : synced;
    }

    private static DoorKey key(DoorBlockEntity door) {
        return door == null || door.method_10997() == null ? null : new DoorKey(door.method_10997().method_27983(), door.method_11016().method_10062());
    }

    /**
     * Keying on the world as well as the position keeps doors at the same coordinates in different
     * dimensions apart.
     */
    private record DoorKey(class_5321<class_1937> world, class_2338 pos) {
    }

    public record Pose(float pitchRadians, float positionY, float positionZ) {
    }
}
