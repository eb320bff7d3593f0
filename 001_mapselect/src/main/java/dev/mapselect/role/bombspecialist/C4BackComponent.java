package dev.mapselect.role.bombspecialist;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

/**
 * The C4 charge a player carries on their back, with the placement preset it is drawn with. Each
 * player has one, synced to clients, which draw the charge. Pliers take the charge off.
 */
public final class C4BackComponent implements AutoSyncedComponent {
    public static final ComponentKey<C4BackComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("gexpress", "c4_back"), C4BackComponent.class);

    private final class_1657 player;
    private boolean hasC4;
    private int presetIndex;

    public C4BackComponent(class_1657 player) {
        this.player = player;
    }

    public static boolean hasC4(class_1657 player) {
        C4BackComponent component = player == null ? null : KEY.getNullable(player);
        return component != null && component.hasC4;
    }

    public static int getPresetIndex(class_1657 player) {
        C4BackComponent component = player == null ? null : KEY.getNullable(player);
        return component == null ? 0 : component.presetIndex;
    }

    /**
     * Takes the charge off the player's back; false when there was none.
     */
    public static boolean removeC4(class_1657 player) {
        C4BackComponent component = player == null ? null : KEY.getNullable(player);
        if (component == null || !component.hasC4) return false;
        component.hasC4 = false;
        KEY.sync(component.player);
        return true;
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 lookup) {
        hasC4 = tag.method_10577("hasC4");
        presetIndex = tag.method_10550("presetIndex");
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 lookup) {
        tag.method_10556("hasC4", hasC4);
        tag.method_10569("presetIndex", presetIndex);
    }
}
