/*
 * After each method_8441 call on the client world, spawns weather particles around the local
 * player. Mafia rain comes first whenever ClientMafiaState.shouldShowOutsideRain allows, whatever
 * the map weather. Then, if MapWeatherComponent reports SNOW and the player is inside the play
 * area, fifty snowflake points are tried. A point gets particles only when method_8311 holds there
 * and its block state passes method_26215.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.doctor4t.wathe.index.WatheParticles;
import dev.mapselect.client.role.mafia.ClientMafiaState;
import dev.mapselect.weather.MapWeatherComponent;
import dev.mapselect.weather.WeatherType;

import java.util.function.BooleanSupplier;

import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4066;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public abstract class ClientWorldWeatherMixin {

    @Inject(method = "method_8441", at = @At("TAIL"))
    private void mapselect$addMapWeatherParticles(BooleanSupplier shouldKeepTicking, CallbackInfo ci) {
        class_638 self = (class_638) (Object) this;
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null) return;

        // Rain runs before the weather checks so their early returns cannot suppress it.
        if (ClientMafiaState.shouldShowOutsideRain(client)) {
            addMafiaRain(self, player, mafiaRainParticleCount(client));
        }

        MapWeatherComponent comp = MapWeatherComponent.KEY.getNullable(self);
        if (comp == null) return;
        WeatherType weather = comp.getWeather();
        if (weather == null || weather == WeatherType.NONE) return;

        MapVariablesWorldComponent mapVars = MapVariablesWorldComponent.KEY.getNullable(self);
        if (mapVars == null) return;
        class_238 playArea = mapVars.getPlayArea();
        if (playArea == null || !playArea.method_1006(player.method_19538())) return;

        class_2394 effect;
        int count;
        // Only SNOW produces particles; every other type returns here.
        if (weather == WeatherType.SNOW) {
            effect = WatheParticles.SNOWFLAKE;
        } else {
            return;
        }

        class_5819 random = player.method_59922();
        class_243 vel = player.method_18798();
        count = 50;

        double horizontalRange = 16;
        double verticalRange = 8;
        for (int i = 0; i < count; i++) {
            // Each offset is method_43057 times 2 minus 1, scaled by 16 horizontally and 8
            // vertically, then shifted by one tick of player velocity toward where the player is
            // heading.
            double x = player.method_23317() + (random.method_43057() * 2.0F - 1.0F) * horizontalRange + vel.field_1352;
            double y = player.method_23318() + (random.method_43057() * 2.0F - 1.0F) * verticalRange + vel.field_1351;
            double z = player.method_23321() + (random.method_43057() * 2.0F - 1.0F) * horizontalRange + vel.field_1350;
            class_2338 bp = class_2338.method_49637(x, y, z);
            if (self.method_8311(bp) && self.method_8320(bp).method_26215()) {
                // Snowflakes get the player velocity, with 2 added on x, as motion.
                self.method_8406(effect, x, y, z, 2 + vel.field_1352, vel.field_1351, vel.field_1350);
            }
        }
    }

    /**
     * Points per tick follow the method_42475 option: 45 for field_18199, 95 for field_18198 and
     * 180 for any other value.
     */
    private static int mafiaRainParticleCount(class_310 client) {
        class_4066 mode = client.field_1690.method_42475().method_41753();
        if (mode == class_4066.field_18199) return 45;
        if (mode == class_4066.field_18198) return 95;
        return 180;
    }

    private static void addMafiaRain(class_638 world, class_746 player, int count) {
        class_5819 random = player.method_59922();
        class_243 vel = player.method_18798();
        double horizontalRange = 30.0D;

        for (int i = 0; i < count; i++) {
            double x = player.method_23317() + (random.method_43057() * 2.0F - 1.0F) * horizontalRange + vel.field_1352;
            double z = player.method_23321() + (random.method_43057() * 2.0F - 1.0F) * horizontalRange + vel.field_1350;
            // Drops start 5 blocks above the player plus method_43057 times 12, within 30
            // horizontally.
            double y = player.method_23318() + 5.0D + random.method_43057() * 12.0D;
            class_2338 bp = class_2338.method_49637(x, y, z);
            if (world.method_8311(bp) && world.method_8320(bp).method_26215()) {
                world.method_8406(class_2398.field_11242, x, y, z, 0.0D, -1.6D, 0.0D);
                // Even indices add a field_18306 particle one block lower, so about half the
                // accepted points get a second particle.
                if ((i & 1) == 0) {
                    world.method_8406(class_2398.field_18306, x, y - 1.0D, z, 0.0D, -1.45D, 0.0D);
                }
            }
        }
    }
}
