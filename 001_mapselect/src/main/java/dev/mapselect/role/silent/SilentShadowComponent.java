package dev.mapselect.role.silent;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

/**
 * Whether a player walks as the Silent Shadow: through walls, without footsteps, and without a
 * knife. Each player has one; the first commit shows no Shadow March, so it keeps its saved
 * state.
 */
public final class SilentShadowComponent implements Component {
    public static final ComponentKey<SilentShadowComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("gexpress", "silent_shadow"), SilentShadowComponent.class);

    private boolean shadowed;

    public SilentShadowComponent(class_1657 player) {
    }

    public static boolean isShadowed(class_1657 player) {
        SilentShadowComponent component = player == null ? null : KEY.getNullable(player);
        return component != null && component.shadowed;
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 lookup) {
        shadowed = tag.method_10577("shadowed");
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 lookup) {
        tag.method_10556("shadowed", shadowed);
    }
}
