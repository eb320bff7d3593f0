// Stand-in for the extended game mod's world component: its random-teleport (RTP) slots, numbered, and
// whether RTP is on. The stand-in keeps them in memory; the mod's own commands that fill them are not rebuilt.
package cat.rezelyn.watheextended.cca;

import cat.rezelyn.watheextended.game.TeleportationSlot;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.world.WorldComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.world.WorldComponentInitializer;

public class WatheExtendedWorldComponent implements Component {
    public static final ComponentKey<WatheExtendedWorldComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("watheextended", "world"), WatheExtendedWorldComponent.class);

    private final Map<Integer, TeleportationSlot> teleportationSlots = new LinkedHashMap<>();
    private boolean rtpEnabled;

    public WatheExtendedWorldComponent(class_1937 world) {
    }

    /** The live slots, by number. */
    public Map<Integer, TeleportationSlot> getTeleportationSlots() {
        return teleportationSlots;
    }

    public boolean isRtpEnabled() {
        return rtpEnabled;
    }

    public void setRtpEnabled(boolean rtpEnabled) {
        this.rtpEnabled = rtpEnabled;
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }

    /** The mod's components initializer, named in the stand-ins' fabric.mod.json. */
    public static final class Initializer implements WorldComponentInitializer {
        @Override
        public void registerWorldComponentFactories(WorldComponentFactoryRegistry registry) {
            registry.register(KEY, WatheExtendedWorldComponent::new);
        }
    }
}
