// Stand-in for the game mod's mark on items that players may use in adventure mode, as they are during a round.
package dev.doctor4t.wathe.util;

public interface AdventureUsable {
}
