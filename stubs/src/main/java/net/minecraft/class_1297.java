// Stand-in for Minecraft's Entity (intermediary class_1297): a type, an id, a world, a position, a rotation, a
// velocity and an age; ticked by its world, saved as NBT, removed when discarded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class class_1297 {
    private final class_1299<?> type;
    /** dataTracker */
    protected final class_2945 field_6011;
    /** velocityModified: set when the velocity should be sent to clients. */
    public boolean field_6037;
    /** age: ticks since it was made. */
    public int field_6012;
    /** lastRenderX, lastRenderY, lastRenderZ and prevYaw: where the last tick left it; a client's views keep them. */
    public double field_6038;
    public double field_5971;
    public double field_5989;
    public float field_5982;
    /** prevPitch */
    public float field_6004;
    private static int nextId;
    private final int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private final class_5819 random = class_5819.method_43047();
    private boolean glowing;
    private class_1937 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private float headYaw;
    private class_243 velocity = class_243.field_1353;
    private boolean noGravity;
    private boolean invisible;
    private boolean sneaking;
    private boolean sprinting;
    private boolean invulnerable;
    private int fireTicks;
    @Nullable
    private class_5529 removalReason;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222();
        method_5693(builder);
        this.field_6011 = builder.method_56914();
    }

    /** initDataTracker */
    protected abstract void method_5693(class_2945.class_9222 builder);

    /** readCustomDataFromNbt */
    protected abstract void method_5749(class_2487 nbt);

    /** writeCustomDataToNbt */
    protected abstract void method_5652(class_2487 nbt);

    /** getId: the entity's number in its world */
    public int method_5628() {
        return id;
    }

    /** getType */
    public class_1299<?> method_5864() {
        return type;
    }

    /** tick */
    public void method_5773() {
        method_5670();
    }

    /** baseTick */
    public void method_5670() {
        field_6012++;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** setUuid */
    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    /** getUuidAsString */
    public String method_5845() {
        return uuid.toString();
    }

    /** getName: the type's name. */
    public class_2561 method_5477() {
        return type.method_5897();
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getServer */
    @Nullable
    public MinecraftServer method_5682() {
        return world instanceof class_3218 serverWorld ? serverWorld.method_8503() : null;
    }

    /** getPos */
    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return class_2338.method_49638(method_19538());
    }

    /** getEyeY */
    public double method_23320() {
        return y + method_18381(class_4050.field_18076);
    }

    /** getEyePos */
    public class_243 method_33571() {
        return new class_243(x, method_23320(), z);
    }

    /** getEyeHeight: 85% of the height in that pose. */
    protected float method_18381(class_4050 pose) {
        return method_18377(pose).comp_2186() * 0.85F;
    }

    /** getDimensions: the type's size, scaled. */
    public class_4048 method_18377(class_4050 pose) {
        return type.method_18386().method_19539(method_55693());
    }

    /** getScale */
    public float method_55693() {
        return 1;
    }

    /** calculateDimensions: sizes follow the scale as it is asked, so nothing is kept to recalculate. */
    public void method_18382() {
    }

    /** getBoundingBox */
    public class_238 method_5829() {
        return method_18377(class_4050.field_18076).method_30757(method_19538());
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    /** setYaw */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** setPitch */
    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** getHeadYaw */
    public float method_5791() {
        return headYaw;
    }

    /** setHeadYaw */
    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    /** getHorizontalFacing */
    public class_2350 method_5735() {
        return class_2350.method_10150(yaw);
    }

    /** getRotationVec: where it looks. */
    public class_243 method_5828(float tickDelta) {
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(-yaw);
        double horizontal = Math.cos(pitchRad);
        return new class_243(Math.sin(yawRad) * horizontal, -Math.sin(pitchRad), Math.cos(yawRad) * horizontal);
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** refreshPositionAndAngles */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** refreshPositionAfterTeleport */
    public void method_24203(double x, double y, double z) {
        method_5814(x, y, z);
    }

    /** getVelocity */
    public class_243 method_18798() {
        return velocity;
    }

    /** setVelocity */
    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /** setVelocity */
    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    /** setFireTicks */
    public void method_20803(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    /** setNoGravity */
    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** isInvisible */
    public boolean method_5767() {
        return invisible;
    }

    /** isGlowing */
    public boolean method_5851() {
        return glowing;
    }

    /** setGlowing */
    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    /** hasNoGravity */
    public boolean method_5740() {
        return noGravity;
    }

    /** getRandom */
    public class_5819 method_59922() {
        return random;
    }

    /** getWidth */
    public float method_17681() {
        return method_18377(class_4050.field_18076).comp_2185();
    }

    /** isOnGround: a block's collision shape is right under its feet. */
    public boolean method_24828() {
        class_238 box = method_5829();
        return !world.method_52569(this, new class_238(box.field_1323, box.field_1322 - 1.0E-3, box.field_1321, box.field_1320, box.field_1322, box.field_1324));
    }

    /** getYaw, between the last tick's and this one's */
    public float method_5705(float tickDelta) {
        return class_3532.method_16439(tickDelta, field_5982, yaw);
    }

    /** getPitch, between the last tick's and this one's */
    public float method_5695(float tickDelta) {
        return class_3532.method_16439(tickDelta, field_6004, pitch);
    }

    /** setInvisible */
    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    /** isSneaking */
    public boolean method_5715() {
        return sneaking;
    }

    /** isInSneakingPose */
    public boolean method_21823() {
        return sneaking;
    }

    /** setSneaking */
    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** isSprinting */
    public boolean method_5624() {
        return sprinting;
    }

    /** setSprinting */
    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** isInvulnerable */
    public boolean method_5655() {
        return invulnerable;
    }

    /** setInvulnerable */
    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** getTeamColorValue */
    public int method_22861() {
        return 0xFFFFFF;
    }

    /** collidesWith: the stand-in's entities do not collide with each other. */
    public boolean method_30949(class_1297 other) {
        return false;
    }

    /** pushAwayFrom: nor push each other. */
    public void method_5697(class_1297 other) {
    }

    /** updateTrackedPositionAndAngles: a client's entity goes where the server says, at once rather than over the steps. */
    public void method_5759(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {
        method_5808(x, y, z, yaw, pitch);
    }

    /** squaredDistanceTo */
    public double method_5858(class_1297 other) {
        return method_19538().method_1025(other.method_19538());
    }

    /** playSound: heard around the entity. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        world.method_43128(null, x, y, z, sound, class_3419.field_15254, volume, pitch);
    }

    /** isInsideWall: the eyes are in a block that collides. */
    public boolean method_5757() {
        class_2338 eyes = class_2338.method_49638(method_33571());
        return !world.method_8320(eyes).method_26220(world, eyes).method_1110();
    }

    /** checkBlockCollision: each block the entity stands in is told it was walked into. */
    protected void method_5852() {
        class_238 box = method_5829().method_1011(1.0E-5);
        for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324))) {
            world.method_8320(pos).method_26178(world, pos, this);
        }
    }

    /** playStepSound: the stand-in's blocks make no sound. */
    protected void method_5712(class_2338 pos, class_2680 state) {
    }

    /** playCombinationStepSounds */
    protected void method_49787(class_2680 primaryState, class_2680 secondaryState) {
    }

    /** playSecondaryStepSound */
    protected void method_51296(class_2680 state) {
    }

    /**
     * adjustMovementForCollisions: the movement shortened so that the box stops at the blocks and shapes in its way,
     * vertical first, then along x and z.
     */
    public static class_243 method_20736(@Nullable class_1297 entity, class_243 movement, class_238 box, class_1937 world, List<class_265> collisions) {
        List<class_238> obstacles = new ArrayList<>();
        for (class_265 shape : collisions) obstacles.addAll(shape.method_1090());
        class_238 swept = box.method_18804(movement);
        for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(swept.field_1323, swept.field_1322, swept.field_1321),
                class_2338.method_49637(swept.field_1320, swept.field_1325, swept.field_1324))) {
            class_3726 context = entity == null ? class_3726.method_16194() : class_3726.method_16195(entity);
            for (class_238 part : world.method_8320(pos).method_26194(world, pos, context).method_1090()) {
                obstacles.add(part.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260()));
            }
        }
        double dy = movement.field_1351;
        for (class_238 obstacle : obstacles) dy = obstacle.collide(class_2350.class_2351.field_11052, box, dy);
        box = box.method_989(0, dy, 0);
        double dx = movement.field_1352;
        for (class_238 obstacle : obstacles) dx = obstacle.collide(class_2350.class_2351.field_11048, box, dx);
        box = box.method_989(dx, 0, 0);
        double dz = movement.field_1350;
        for (class_238 obstacle : obstacles) dz = obstacle.collide(class_2350.class_2351.field_11051, box, dz);
        return new class_243(dx, dy, dz);
    }

    /** isAlive */
    public boolean method_5805() {
        return !method_31481();
    }

    /** isRemoved */
    public boolean method_31481() {
        return removalReason != null;
    }

    /** discard */
    public void method_31472() {
        method_5650(class_5529.field_26999);
    }

    /** remove: its world lets it go. */
    public void method_5650(class_5529 reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (world instanceof class_3218 serverWorld) serverWorld.removeEntity(this);
    }

    /** Moves the entity, into another world too. */
    void place(class_1937 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        method_5808(x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + method_5477().getString() + " " + method_19538() + "]";
    }

    /** getMoveEffect: the stand-in's entities make no step sounds or game events as they move. */
    protected class_5799 method_33570() {
        return class_5799.field_28632;
    }

    /** MoveEffect */
    public enum class_5799 {
        /** NONE */
        field_28632
    }

    /** RemovalReason */
    public enum class_5529 {
        /** KILLED */
        field_26998,
        /** DISCARDED */
        field_26999,
        /** UNLOADED_TO_CHUNK */
        field_27000,
        /** CHANGED_DIMENSION */
        field_27002
    }
}
