/*
 * While Nihility darkness is active and the particlerain mod is loaded, forces that mod's config
 * to render default weather and raises its rain volume to at least 0.55, then restores the saved
 * values once darkness ends. resolve looks up the config fields by reflection once, and each
 * client tick writes only when darkness starts or stops relative to overrideApplied. Any
 * reflective or linkage failure sets unavailable, which nothing resets, so the compatibility stays
 * off for the rest of the run.
 */
package dev.mapselect.client.render;

import dev.mapselect.MapSelect;
import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;

import java.lang.reflect.Field;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public final class ClientNihilityParticleRainCompat {
    private static Field configField;
    private static Field compatField;
    private static Field renderDefaultWeatherField;
    private static Field soundField;
    private static Field rainVolumeField;
    private static boolean resolved;
    private static boolean unavailable;
    private static boolean overrideApplied;
    /**
     * These hold the user's settings captured when the override starts, for restoring later.
     */
    private static boolean previousRenderDefaultWeather;
    private static float previousRainVolume;

    private ClientNihilityParticleRainCompat() {
    }

    public static void register() {
        // Without the mod the tick is never registered, so the Class.forName lookups never run.
        if (!FabricLoader.getInstance().isModLoaded("particlerain")) {
            return;
        }
        ClientTickEvents.END_CLIENT_TICK.register(ClientNihilityParticleRainCompat::tick);
    }

    private static void tick(class_310 client) {
        if (unavailable) {
            return;
        }
        // A missing client or world counts as no darkness, so leaving a world while overridden
        // restores the settings on the next tick.
        boolean forceVanillaWeather = client != null && client.field_1687 != null
                && ClientSovereignOfAdumbrationState.darknessStrength() > 0.01F;
        try {
            if (!resolve()) {
                return;
            }
            // The config lives in a static field, hence the null receiver.
            Object config = configField.get(null);
            if (config == null) {
                return;
            }
            Object compat = compatField.get(config);
            Object sound = soundField.get(config);
            if (compat == null || sound == null) {
                return;
            }
            // Values are saved only on the first dark tick; saving on later ticks would capture
            // the forced values instead of the originals.
            if (forceVanillaWeather && !overrideApplied) {
                previousRenderDefaultWeather = renderDefaultWeatherField.getBoolean(compat);
                previousRainVolume = rainVolumeField.getFloat(sound);
                renderDefaultWeatherField.setBoolean(compat, true);
                // Math.max keeps a user volume that is already higher than 0.55.
                rainVolumeField.setFloat(sound, Math.max(previousRainVolume, 0.55F));
                overrideApplied = true;
            } else if (!forceVanillaWeather && overrideApplied) {
                renderDefaultWeatherField.setBoolean(compat, previousRenderDefaultWeather);
                rainVolumeField.setFloat(sound, previousRainVolume);
                overrideApplied = false;
            }
        } catch (ReflectiveOperationException | LinkageError error) {
            // After a failure no later tick touches the config again, because unavailable is
            // checked first.
            if (overrideApplied) {
                overrideApplied = false;
            }
            resolved = false;
            unavailable = true;
            MapSelect.LOGGER.debug("Particle Rain Nihility compatibility is unavailable.", error);
        }
    }

    private static boolean resolve() throws ReflectiveOperationException {
        // resolved is set only after all five fields are found, so a lookup that throws leaves it
        // false.
        if (resolved) {
            return true;
        }
        Class<?> managerClass = Class.forName("pigcart.particlerain.config.ConfigManager");
        // getField finds public fields only, so each looked-up member must be public in the mod's
        // classes.
        configField = managerClass.getField("config");
        Class<?> configClass = Class.forName("pigcart.particlerain.config.ConfigData");
        compatField = configClass.getField("compat");
        soundField = configClass.getField("sound");
        Class<?> compatClass = Class.forName("pigcart.particlerain.config.ConfigData$CompatibilityOptions");
        renderDefaultWeatherField = compatClass.getField("renderDefaultWeather");
        Class<?> soundClass = Class.forName("pigcart.particlerain.config.ConfigData$SoundOptions");
        rainVolumeField = soundClass.getField("rainVolume");
        resolved = true;
        return true;
    }
}
