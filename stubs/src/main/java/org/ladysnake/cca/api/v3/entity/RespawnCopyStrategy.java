// Stand-in for Cardinal Components' RespawnCopyStrategy: what a player's component keeps when the player is made
// anew. The stand-in's players are never made anew, so a strategy is only named at registration.
package org.ladysnake.cca.api.v3.entity;

import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;

@FunctionalInterface
public interface RespawnCopyStrategy<C extends Component> {
    /** Everything is copied, through the component's saved data. */
    RespawnCopyStrategy<Component> ALWAYS_COPY = (from, to, registries) -> {
        class_2487 saved = new class_2487();
        from.writeToNbt(saved, registries);
        to.readFromNbt(saved, registries);
    };
    /** Nothing is copied. */
    RespawnCopyStrategy<Component> NEVER_COPY = (from, to, registries) -> {
    };

    void copyForRespawn(C from, C to, class_7225.class_7874 registries);
}
