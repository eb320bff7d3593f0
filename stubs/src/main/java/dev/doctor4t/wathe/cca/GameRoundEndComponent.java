// Stand-in for the game mod's record of how the last round ended: how it was won, and each player's role then and
// whether they won. Innocents win on time or when no killer is left, killers when no innocent is, the loose end
// alone on a loose-end win.
package dev.doctor4t.wathe.cca;

import com.mojang.authlib.GameProfile;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;
import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

public class GameRoundEndComponent implements Component {
    public static final ComponentKey<GameRoundEndComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("wathe", "round_end"), GameRoundEndComponent.class);

    private final class_1937 world;
    private final List<RoundEndData> players = new ArrayList<>();
    private GameFunctions.WinStatus winStatus = GameFunctions.WinStatus.NONE;

    public GameRoundEndComponent(class_1937 world) {
        this.world = world;
    }

    /** Records the round's end for the players, with the roles they hold now. */
    public void setRoundEndData(List<class_3222> players, GameFunctions.WinStatus winStatus) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        this.winStatus = winStatus;
        this.players.clear();
        for (class_3222 player : players) {
            Role role = game.getRole(player);
            boolean won = role != null && switch (winStatus) {
                case TIME, PASSENGERS -> role.isInnocent();
                case KILLERS -> role.canUseKiller();
                case LOOSE_END -> player.method_5667().equals(game.getLooseEndWinner());
                case NONE -> false;
            };
            this.players.add(new RoundEndData(player.method_7334(), role, won));
        }
    }

    public GameFunctions.WinStatus getWinStatus() {
        return winStatus;
    }

    public List<RoundEndData> getPlayers() {
        return List.copyOf(players);
    }

    public boolean didWin(UUID player) {
        return players.stream().anyMatch(entry -> entry.player().getId().equals(player) && entry.won());
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }

    /** One player at the round's end. */
    public record RoundEndData(GameProfile player, @Nullable Role role, boolean won) {
    }
}
