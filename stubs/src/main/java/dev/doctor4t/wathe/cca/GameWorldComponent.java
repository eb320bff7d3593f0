// Stand-in for the game mod's per-world round state: the round's status and game mode, the role of each player, the
// loose end who won and the map effect. Each server tick it runs the game mode's loop while the round starts or is
// active, and ends a stopping round.
package dev.doctor4t.wathe.cca;

import dev.doctor4t.wathe.api.GameMode;
import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheGameModes;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class GameWorldComponent implements ServerTickingComponent {
    public static final ComponentKey<GameWorldComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("wathe", "game"), GameWorldComponent.class);

    private final class_1937 world;
    private final Map<UUID, Role> roles = new LinkedHashMap<>();
    private GameStatus gameStatus = GameStatus.INACTIVE;
    private GameMode gameMode = WatheGameModes.MURDER;
    @Nullable
    private class_2960 mapEffect;
    @Nullable
    private UUID looseEndWinner;
    private int fade;

    public GameWorldComponent(class_1937 world) {
        this.world = world;
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
        sync();
    }

    /** Whether a round is starting or under way. */
    public boolean isRunning() {
        return gameStatus == GameStatus.STARTING || gameStatus == GameStatus.ACTIVE;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public void setMapEffect(@Nullable class_2960 mapEffect) {
        this.mapEffect = mapEffect;
    }

    /** Ticks of the fade to black that clients show. */
    public void setFade(int fade) {
        this.fade = fade;
    }

    @Nullable
    public Role getRole(class_1657 player) {
        return player == null ? null : roles.get(player.method_5667());
    }

    @Nullable
    public Role getRole(UUID player) {
        return roles.get(player);
    }

    /** The role of each player in the round, by id. */
    public Map<UUID, Role> getRoles() {
        return Collections.unmodifiableMap(roles);
    }

    public void addRole(class_1657 player, Role role) {
        roles.put(player.method_5667(), role);
    }

    public void clearRoleMap() {
        roles.clear();
        looseEndWinner = null;
    }

    /** Whether the player holds a role that may use the killers' features. */
    public boolean canUseKillerFeatures(class_1657 player) {
        Role role = getRole(player);
        return role != null && role.canUseKiller();
    }

    @Nullable
    public UUID getLooseEndWinner() {
        return looseEndWinner;
    }

    public void setLooseEndWinner(@Nullable UUID looseEndWinner) {
        this.looseEndWinner = looseEndWinner;
    }

    /** Tells clients; the stand-in has none to update. */
    public void sync() {
        KEY.sync(world);
    }

    @Override
    public void serverTick() {
        if (!(world instanceof class_3218 serverWorld)) return;
        if (isRunning()) {
            if (fade > 0) fade--;
            gameMode.tickServerGameLoop(serverWorld, this);
        } else if (gameStatus == GameStatus.STOPPING) {
            GameFunctions.finalizeGame(serverWorld);
        }
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        gameStatus = GameStatus.valueOf(tag.method_10545("status") ? tag.method_10558("status") : "INACTIVE");
        GameMode mode = WatheGameModes.GAME_MODES.get(class_2960.method_12829(tag.method_10558("mode")));
        if (mode != null) gameMode = mode;
        roles.clear();
        class_2487 saved = tag.method_10562("roles");
        for (String player : saved.method_10541()) {
            class_2960 id = class_2960.method_12829(saved.method_10558(player));
            WatheRoles.ROLES.stream().filter(role -> role.identifier().equals(id)).findFirst()
                    .ifPresent(role -> roles.put(UUID.fromString(player), role));
        }
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10582("status", gameStatus.name());
        tag.method_10582("mode", gameMode.identifier.toString());
        class_2487 saved = new class_2487();
        roles.forEach((player, role) -> saved.method_10582(player.toString(), role.identifier().toString()));
        tag.method_10566("roles", saved);
    }

    public enum GameStatus {
        INACTIVE,
        STARTING,
        ACTIVE,
        STOPPING
    }
}
