// Stand-in for the role loader's per-world modifiers: which modifiers each player carries this round. Giving or
// taking one fires ModifierAssigned or ModifierRemoved. Its components initializer is named in the stand-ins'
// fabric.mod.json.
package org.agmas.harpymodloader.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.agmas.harpymodloader.events.ModifierAssigned;
import org.agmas.harpymodloader.events.ModifierRemoved;
import org.agmas.harpymodloader.modifiers.Modifier;
import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.world.WorldComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.world.WorldComponentInitializer;

public class WorldModifierComponent implements Component {
    public static final ComponentKey<WorldModifierComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("harpymodloader", "modifiers"), WorldModifierComponent.class);

    private final Map<UUID, List<Modifier>> modifiers = new LinkedHashMap<>();

    public WorldModifierComponent(class_1937 world) {
    }

    public List<Modifier> getModifiers(UUID player) {
        return List.copyOf(modifiers.getOrDefault(player, List.of()));
    }

    public boolean isModifier(class_1657 player, Modifier modifier) {
        return modifiers.getOrDefault(player.method_5667(), List.of()).contains(modifier);
    }

    /** Gives the player the modifier, unless they carry it already. */
    public void addModifier(class_1657 player, Modifier modifier) {
        List<Modifier> carried = modifiers.computeIfAbsent(player.method_5667(), ignored -> new ArrayList<>());
        if (carried.contains(modifier)) return;
        carried.add(modifier);
        ModifierAssigned.EVENT.invoker().assignModifier(player, modifier);
    }

    public void removeModifier(class_1657 player, Modifier modifier) {
        List<Modifier> carried = modifiers.get(player.method_5667());
        if (carried != null && carried.remove(modifier)) ModifierRemoved.EVENT.invoker().removeModifier(player, modifier);
    }

    /** Forgets every player's modifiers, without events. */
    public void clear() {
        modifiers.clear();
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }

    /** The role loader's components initializer. */
    public static final class Initializer implements WorldComponentInitializer {
        @Override
        public void registerWorldComponentFactories(WorldComponentFactoryRegistry registry) {
            registry.register(KEY, WorldModifierComponent::new);
        }
    }
}
