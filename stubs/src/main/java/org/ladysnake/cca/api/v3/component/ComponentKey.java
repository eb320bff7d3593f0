// Stand-in for Cardinal Components' ComponentKey: finds a provider's component, creating it on first use with
// the factory that a components initializer registered for that kind of provider. The stand-in keeps
// components in memory; sync has no client copy to update: a client's world or player (class_638, class_742)
// reads the components of the server's world or player it shows.
package org.ladysnake.cca.api.v3.component;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_638;
import net.minecraft.class_742;

import org.jetbrains.annotations.Nullable;

public final class ComponentKey<C extends Component> {
    private final class_2960 id;
    private final Class<C> componentClass;
    private final Map<Object, C> components = new WeakHashMap<>();

    ComponentKey(class_2960 id, Class<C> componentClass) {
        this.id = id;
        this.componentClass = componentClass;
    }

    public class_2960 getId() {
        return id;
    }

    public Class<C> getComponentClass() {
        return componentClass;
    }

    /** The provider's component, or null when no initializer gave this kind of provider one. */
    @Nullable
    public synchronized C getNullable(Object provider) {
        if (provider instanceof class_638 world) provider = world.serverWorld();
        if (provider instanceof class_742 player && player.serverPlayer() != null) provider = player.serverPlayer();
        C component = components.get(provider);
        if (component == null) {
            component = ComponentRegistry.create(this, provider);
            if (component != null) components.put(provider, component);
        }
        return component;
    }

    public C get(Object provider) {
        C component = getNullable(provider);
        if (component == null) throw new NoSuchElementException(provider + " has no component " + id);
        return component;
    }

    public void sync(Object provider) {
    }

    @Override
    public String toString() {
        return "ComponentKey[" + id + "]";
    }
}
