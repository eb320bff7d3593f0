package dev.mapselect.weather;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

/**
 * The world's current map: its preset name, its weather and an optional fog colour, saved with the
 * world and synced to its players. A blank map name means no map is active.
 */
public final class MapWeatherComponent implements AutoSyncedComponent {
    public static final ComponentKey<MapWeatherComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("gexpress", "map_weather"), MapWeatherComponent.class);

    private String currentMapName = "";
    private WeatherType weather = WeatherType.NONE;
    private boolean fogOverride;
    /**
     * Packed 0xRRGGBB; only read when fogOverride is set.
     */
    private int fogColor;

    public MapWeatherComponent(class_1937 world) {
    }

    public String getCurrentMapName() {
        return currentMapName;
    }

    public WeatherType getWeather() {
        return weather;
    }

    public boolean hasFogOverride() {
        return fogOverride;
    }

    public int getFogColor() {
        return fogColor;
    }

    /**
     * An unknown weather name reads as NONE.
     */
    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 lookup) {
        currentMapName = tag.method_10558("currentMap");
        try {
            weather = WeatherType.valueOf(tag.method_10558("weather"));
        } catch (IllegalArgumentException e) {
            weather = WeatherType.NONE;
        }
        fogOverride = tag.method_10577("fogOverride");
        fogColor = tag.method_10550("fogColor");
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 lookup) {
        tag.method_10582("currentMap", currentMapName);
        tag.method_10582("weather", weather.name());
        tag.method_10556("fogOverride", fogOverride);
        tag.method_10569("fogColor", fogColor);
    }
}
