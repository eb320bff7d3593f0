// Stand-in for the game mod's body of a dead player: it lies where the player died and knows whose it is.
package dev.doctor4t.wathe.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps only whose body it is, saved as the Player string; it reports no equipment and ignores any
 * stack it is given.
 */
public class PlayerBodyEntity extends class_1309 {
    @Nullable
    private UUID playerUuid;

    public PlayerBodyEntity(class_1299<? extends PlayerBodyEntity> type, class_1937 world) {
        super(type, world);
    }

    @Nullable
    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public void setPlayerUuid(@Nullable UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (playerUuid != null) nbt.method_10582("Player", playerUuid.toString());
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        playerUuid = nbt.method_10545("Player") ? UUID.fromString(nbt.method_10558("Player")) : null;
    }

    @Override
    public Iterable<class_1799> method_5661() {
        return List.of();
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return class_1799.field_8037;
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
    }

    @Override
    public class_1306 method_6068() {
        return class_1306.field_6183;
    }
}
