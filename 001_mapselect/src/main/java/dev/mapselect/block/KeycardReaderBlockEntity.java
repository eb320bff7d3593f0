/*
 * Block entity holding one reader's link: the door position, sanitized key name and keycard tier
 * that KeycardReaderBlock checks cards against. link replaces all three at once, marks the entity
 * for saving and, on the server, pushes a block update so clients get the new data. The same
 * fields are written to and read from NBT, and both the update packet and the initial chunk data
 * carry that full NBT.
 */
package dev.mapselect.block;

import dev.mapselect.item.KeycardItem;
import dev.mapselect.registry.MapSelectBlockEntities;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public final class KeycardReaderBlockEntity extends class_2586 {
    @Nullable
    private class_2338 linkedDoorPos;
    /**
     * Never null; an empty or blank name means the reader is not linked.
     */
    private String keyName = "";
    @Nullable
    private KeycardItem.Tier keycardTier;

    public KeycardReaderBlockEntity(class_2338 pos, class_2680 state) {
        super(MapSelectBlockEntities.KEYCARD_READER, pos, state);
    }

    @Nullable
    public class_2338 linkedDoorPos() {
        return this.linkedDoorPos;
    }

    public String keyName() {
        return this.keyName;
    }

    @Nullable
    public KeycardItem.Tier keycardTier() {
        return this.keycardTier;
    }

    public void link(class_2338 doorPos, String keyName, KeycardItem.Tier keycardTier) {
        // Stores an immutable form of the position so a mutable one passed in cannot move the link
        // later.
        this.linkedDoorPos = doorPos == null ? null : doorPos.method_10062();
        this.keyName = KeycardItem.sanitizeKeyName(keyName);
        this.keycardTier = keycardTier;
        // Marks the chunk dirty so the new link is saved.
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            // Same state as old and new with flag 2 only notifies listeners, sending the entity
            // data to clients without a shape change.
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 2);
        }

    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        if (this.linkedDoorPos != null) {
            // Position is packed into one long; when absent, reading restores null.
            nbt.method_10544("LinkedDoorPos", this.linkedDoorPos.method_10063());
        }

        nbt.method_10582("KeyName", this.keyName);
        if (this.keycardTier != null) {
            // Tier is saved by its id and restored through Tier.byId.
            nbt.method_10582("KeycardTier", this.keycardTier.id());
        }

    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        this.linkedDoorPos = nbt.method_10545("LinkedDoorPos") ? class_2338.method_10092(nbt.method_10537("LinkedDoorPos")) : null;
        this.keyName = nbt.method_10545("KeyName") ? KeycardItem.sanitizeKeyName(nbt.method_10558("KeyName")) : "";
        // Readers saved without a tier but with a key fall back to the basic tier
        this.keycardTier = nbt.method_10545("KeycardTier") ? KeycardItem.Tier.byId(nbt.method_10558("KeycardTier")) : (this.keyName.isBlank() ? null : KeycardItem.Tier.BASIC);
    }

    public class_2596<class_2602> method_38235() {
        // The update packet carries the NBT from method_16887, so clients see the same link
        // fields.
        return class_2622.method_38585(this);
    }

    public class_2487 method_16887(class_7225.class_7874 registries) {
        return this.method_38244(registries);
    }
}
