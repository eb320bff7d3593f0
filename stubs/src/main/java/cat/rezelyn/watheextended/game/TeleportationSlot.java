// Stand-in for the extended game mod's TeleportationSlot: one place that random teleports may send a player.
package cat.rezelyn.watheextended.game;

public record TeleportationSlot(double x, double y, double z) {
}
