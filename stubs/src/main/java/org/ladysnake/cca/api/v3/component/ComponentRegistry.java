// Stand-in for Cardinal Components' ComponentRegistry: one key per component id. On first use it runs every
// components initializer that a mod names under the "cardinal-components" entrypoint, and keeps the
// factories they register, by the kind of provider (worlds, entities of a class, players). The stand-in's worlds
// call serverTick once a tick, as the library's hook into the world does.
package org.ladysnake.cca.api.v3.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;
import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;
import org.ladysnake.cca.api.v3.entity.RespawnCopyStrategy;
import org.ladysnake.cca.api.v3.world.WorldComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.world.WorldComponentInitializer;

public final class ComponentRegistry {
    private static final Map<class_2960, ComponentKey<?>> KEYS = new LinkedHashMap<>();
    private static final Map<ComponentKey<?>, List<Factory>> FACTORIES = new LinkedHashMap<>();
    private static boolean initialized;

    private ComponentRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <C extends Component> ComponentKey<C> getOrCreate(class_2960 id, Class<C> componentClass) {
        ComponentKey<?> key = KEYS.computeIfAbsent(id, ignored -> new ComponentKey<>(id, componentClass));
        if (key.getComponentClass() != componentClass) {
            throw new IllegalStateException("Component " + id + " is already registered with " + key.getComponentClass());
        }
        return (ComponentKey<C>) key;
    }

    @Nullable
    public static synchronized ComponentKey<?> get(class_2960 id) {
        return KEYS.get(id);
    }

    /** Runs the provider's components that tick on the server. */
    public static void serverTick(Object provider) {
        List<ComponentKey<?>> keys;
        synchronized (ComponentRegistry.class) {
            initialize();
            keys = List.copyOf(FACTORIES.keySet());
        }
        for (ComponentKey<?> key : keys) {
            if (key.getNullable(provider) instanceof ServerTickingComponent ticking) ticking.serverTick();
        }
    }

    private static void initialize() {
        if (initialized) return;
        initialized = true;
        for (Object initializer : FabricLoader.getInstance().getEntrypoints("cardinal-components", Object.class)) {
            if (initializer instanceof WorldComponentInitializer worlds) {
                worlds.registerWorldComponentFactories(new WorldComponentFactoryRegistry() {
                    @Override
                    public <T extends Component> void register(ComponentKey<T> componentKey, ComponentFactory<class_1937, ? extends T> factory) {
                        add(componentKey, class_1937.class, factory);
                    }
                });
            }
            if (initializer instanceof EntityComponentInitializer entities) {
                entities.registerEntityComponentFactories(new EntityComponentFactoryRegistry() {
                    @Override
                    public <T extends Component, E extends class_1297> void registerFor(Class<E> target, ComponentKey<T> componentKey, ComponentFactory<E, ? extends T> factory) {
                        add(componentKey, target, factory);
                    }

                    @Override
                    public <T extends Component> void registerForPlayers(ComponentKey<T> componentKey, ComponentFactory<class_1657, ? extends T> factory,
                            RespawnCopyStrategy<? super T> respawnStrategy) {
                        // The respawn strategy is dropped in this stub, unlike Cardinal
                        // Components, which uses it to copy the component's state to the new
                        // player object when a player respawns.
                        add(componentKey, class_1657.class, factory);
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    static synchronized <C extends Component> C create(ComponentKey<C> key, Object provider) {
        initialize();
        for (Factory factory : FACTORIES.getOrDefault(key, List.of())) {
            if (factory.providerType().isInstance(provider)) {
                return (C) ((ComponentFactory<Object, ?>) factory.factory()).createComponent(provider);
            }
        }
        return null;
    }

    private static void add(ComponentKey<?> key, Class<?> providerType, ComponentFactory<?, ?> factory) {
        FACTORIES.computeIfAbsent(key, ignored -> new ArrayList<>()).add(new Factory(providerType, factory));
    }

    private record Factory(Class<?> providerType, ComponentFactory<?, ?> factory) {
    }
}
