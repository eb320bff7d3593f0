package dev.mapselect.weather;

/**
 * The weather a map shows inside its play area.
 */
public enum WeatherType {
    NONE,
    SNOW,
    SANDSTORM
}
