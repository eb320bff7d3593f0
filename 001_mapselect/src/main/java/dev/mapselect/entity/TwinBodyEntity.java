/*
 * Keeps a twin body's owner UUID in the entity's tracked data, so clients learn it, and saves it
 * with the entity as an "Owner" string that loading parses back into the same value.
 */
package dev.mapselect.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

/**
 * A twin's second body: it looks like its owner, and clients learn the owner through the
 * tracked data.
 */
public class TwinBodyEntity extends class_1308 {
    /**
     * A single key for the whole class; it holds an optional UUID, and empty means no owner.
     */
    private static final class_2940<Optional<UUID>> OWNER = class_2945.method_12791(TwinBodyEntity.class, class_2943.field_13313);

    public TwinBodyEntity(class_1299<? extends TwinBodyEntity> type, class_1937 world) {
        super(type, world);
    }

    public Optional<UUID> ownerId() {
        return this.field_6011.method_12789(OWNER);
    }

    public void setOwnerId(UUID ownerId) {
        this.field_6011.method_12778(OWNER, Optional.ofNullable(ownerId));
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Every body starts without an owner until setOwnerId is called.
        builder.method_56912(OWNER, Optional.empty());
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // With no owner, no "Owner" entry is written at all.
        ownerId().ifPresent(owner -> nbt.method_10582("Owner", owner.toString()));
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // A missing entry clears the owner; a malformed string makes UUID.fromString throw, and
        // the catch clears it too rather than failing the load.
        try {
            setOwnerId(nbt.method_10545("Owner") ? UUID.fromString(nbt.method_10558("Owner")) : null);
        } catch (IllegalArgumentException e) {
            setOwnerId(null);
        }
    }
}
