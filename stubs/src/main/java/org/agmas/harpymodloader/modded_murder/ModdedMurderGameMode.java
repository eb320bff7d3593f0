// Stand-in for the role loader's murder game mode with modded roles: players forced to a role get it, then the
// killer and vigilante are dealt as in the plain game, with each enabled modded role (up to its most holders)
// dealt to the players left, in turn, before the civilians. Each modded role fires ModdedRoleAssigned. Modifiers are
// dealt in rounds, one random modifier to one random player per round, and taken again as the round ends.
package org.agmas.harpymodloader.modded_murder;

import dev.doctor4t.wathe.api.GameMode;
import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;
import org.agmas.harpymodloader.events.ResetPlayerEvent;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;

public class ModdedMurderGameMode extends GameMode {
    private final Random random = new Random();

    public ModdedMurderGameMode(class_2960 identifier) {
        super(identifier, 10);
    }

    @Override
    public void initializeGame(class_3218 world, GameWorldComponent game, List<class_3222> players) {
        Harpymodloader.refreshRoles();
        game.clearRoleMap();
        WorldModifierComponent.KEY.get(world).clear();
        List<class_3222> left = new ArrayList<>(players);
        Collections.shuffle(left, random);
        for (class_3222 player : players) ResetPlayerEvent.EVENT.invoker().resetPlayer(player);
        for (class_3222 player : players) {
            Role forced = Harpymodloader.FORCED_MODDED_ROLE.get(player.method_5667());
            if (forced != null) {
                assign(game, player, forced);
                left.remove(player);
            }
        }
        if (!left.isEmpty() && game.getRoles().values().stream().noneMatch(Role::canUseKiller)) assign(game, left.removeFirst(), WatheRoles.KILLER);
        if (left.size() >= 2 && game.getRoles().values().stream().noneMatch(role -> role == WatheRoles.VIGILANTE)) {
            assign(game, left.removeFirst(), WatheRoles.VIGILANTE);
        }
        Map<Role, Integer> dealt = new HashMap<>();
        List<Role> modded = Harpymodloader.enabledModdedRoles();
        for (int turn = 0; !left.isEmpty() && !modded.isEmpty() && turn < modded.size(); turn++) {
            Role role = modded.get(turn);
            int max = Harpymodloader.ROLE_MAX.getOrDefault(role.identifier(), 1);
            while (!left.isEmpty() && dealt.merge(role, 1, Integer::sum) <= max) assign(game, left.removeFirst(), role);
        }
        for (class_3222 player : left) assign(game, player, WatheRoles.CIVILIAN);
        int killers = (int) game.getRoles().values().stream().filter(Role::canUseKiller).count();
        assignModifiers(killers * Math.max(0, HarpyModLoaderConfig.HANDLER.instance().modifierMultiplier), world, game, players);
    }

    /** Deals modifiers in rounds: each round gives one modifier that is turned on to one player without it. */
    public void assignModifiers(int rounds, class_3218 world, GameWorldComponent game, List<class_3222> players) {
        WorldModifierComponent modifiers = WorldModifierComponent.KEY.get(world);
        List<String> disabled = HarpyModLoaderConfig.HANDLER.instance().disabledModifiers;
        for (class_3222 player : players) {
            Modifier forced = Harpymodloader.FORCED_MODDED_MODIFIER.get(player.method_5667());
            if (forced != null) modifiers.addModifier(player, forced);
        }
        List<Modifier> enabled = HMLModifiers.MODIFIERS.stream().filter(modifier -> !disabled.contains(modifier.identifier().toString())).toList();
        for (int round = 0; round < rounds && !enabled.isEmpty() && !players.isEmpty(); round++) {
            class_3222 player = players.get(random.nextInt(players.size()));
            Modifier modifier = enabled.get(random.nextInt(enabled.size()));
            modifiers.addModifier(player, modifier);
        }
    }

    /** The plain game's end, then every player's modifiers are taken, each firing ModifierRemoved. */
    @Override
    public void finalizeGame(class_3218 world, GameWorldComponent game) {
        super.finalizeGame(world, game);
        WorldModifierComponent modifiers = WorldModifierComponent.KEY.get(world);
        for (class_3222 player : world.method_18456()) {
            for (Modifier modifier : modifiers.getModifiers(player.method_5667())) modifiers.removeModifier(player, modifier);
        }
        modifiers.clear();
    }

    private static void assign(GameWorldComponent game, class_3222 player, Role role) {
        game.addRole(player, role);
        if (!Harpymodloader.VANNILA_ROLES.contains(role)) ModdedRoleAssigned.EVENT.invoker().assignModdedRole(player, role);
    }
}
