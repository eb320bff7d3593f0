// Stand-in for the game mod's per-world round state component.
package dev.doctor4t.wathe.cca;

public class GameWorldComponent {
}
