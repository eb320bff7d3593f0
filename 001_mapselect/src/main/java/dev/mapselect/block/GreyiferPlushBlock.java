/*
 * Defines a plush block that turns toward its placer, plays a randomly pitched sound when used and
 * drives a squash value held in its block entity. On the server, using it adds 1 to that value and
 * breaking it adds 24. A ticker for both sides lets the block entity decay the value back to zero.
 * Placement, rotation and mirroring all go through the one FACING property.
 */
package dev.mapselect.block;

import com.mojang.serialization.MapCodec;

import dev.mapselect.registry.MapSelectBlockEntities;
import dev.mapselect.registry.MapSelectSounds;

import java.util.function.Supplier;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3414;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

public class GreyiferPlushBlock extends class_2237 {
    /**
     * The codec rebuilds blocks through the one-argument constructor, so decoded instances use the
     * default honk sound.
     */
    private static final MapCodec<GreyiferPlushBlock> CODEC = method_54094(GreyiferPlushBlock::new);
    public static final class_2753 FACING = class_2741.field_12481;
    /**
     * Coordinates are in sixteenths of a block: a half-unit inset on each horizontal side, and a
     * quarter unit short of full height.
     */
    private static final class_265 SHAPE = class_2237.method_9541(0.5, 0.0, 0.5, 15.5, 15.75, 15.5);
    /**
     * This is held as a supplier, so the sound is looked up only when the block is used.
     */
    private final Supplier<class_3414> useSound;

    public GreyiferPlushBlock(class_4970.class_2251 settings) {
        this(settings, () -> MapSelectSounds.GREYIFER_PLUSH_HONK);
    }

    public GreyiferPlushBlock(class_4970.class_2251 settings, Supplier<class_3414> useSound) {
        super(settings);
        this.useSound = useSound;
        // The default state needs FACING because placement, rotation and mirroring read it back,
        // and that works only because method_9515 registers the property.
        this.method_9590((class_2680)((class_2680)this.field_10647.method_11664()).method_11657((class_2769) FACING, class_2350.field_11043));
    }

    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    public class_2680 method_9605(class_1750 ctx) {
        // Takes the opposite of the placer's horizontal facing, so the plush faces whoever placed
        // it.
        return (class_2680)this.method_9564().method_11657((class_2769)FACING, ctx.method_8042().method_10153());
    }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GreyiferPlushBlockEntity(pos, state);
    }


    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // The ticker is returned only when the requested type matches GREYIFER_PLUSH, and there is
        // no side check, so squash decays on client and server alike.
        return method_31618(type, MapSelectBlockEntities.GREYIFER_PLUSH, (w, p, s, be) -> GreyiferPlushBlockEntity.tick(w, p, s, (GreyiferPlushBlockEntity) be));
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // Only the server squishes. An amount of 24 takes 8 ticks to reach zero: 8, 2.67, 0.89,
        // 0.30, 0.099, 0.033, 0.011, then 0.0037 is zeroed.
        if (!world.field_9236) {
            if (world.method_8321(pos) instanceof GreyiferPlushBlockEntity be) {
                be.squish(24);
            }
        }

        return super.method_9576(world, pos, state, player);
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Maps a random float in [0,1) to a pitch from 0.8 up to just under 1.2; for example, 0.5
        // gives 1.0.
        float pitch = 0.8F + world.method_8409().method_43057() * 0.4F;
        // The client plays the sound for the using player, while only the server changes squash,
        // which reaches clients through the block entity's update packet.
        if (world.field_9236) {
            player.method_5783(this.useSound.get(), 1.0F, pitch);
        } else {
            if (world.method_8321(pos) instanceof GreyiferPlushBlockEntity be) {
                be.squish(1);
            }
        }

        return class_1269.field_5812;
    }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return (class_2680)state.method_11657(FACING, rotation.method_10503((class_2350)state.method_11654(FACING)));
    }

    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring becomes a rotation of the state, derived from the current facing.
        return state.method_26186(mirror.method_10345((class_2350)state.method_11654(FACING)));
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return GreyiferPlushBlock.SHAPE;
    }

    /**
     * Registering FACING here is what makes the property calls in the constructor, placement and
     * rotation valid.
     */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{GreyiferPlushBlock.FACING});
    }
}
