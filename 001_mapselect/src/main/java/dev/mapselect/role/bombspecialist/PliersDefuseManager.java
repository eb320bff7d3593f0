package dev.mapselect.role.bombspecialist;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Defusing C4 with pliers. A defuse takes three seconds, during which the defuser keeps the
 * pliers in the same hand and stays near the charge, or near the player who carries it; then the
 * charge is gone. Anything else interrupts it. A player defuses one charge at a time.
 */
public final class PliersDefuseManager {
    private static final int DEFUSE_TICKS = 60;
    /**
     * The pliers reach a charge five blocks away; the defuser may drift one block further.
     */
    private static final double MAX_DISTANCE = 6.0D;
    private static final Map<UUID, Defuse> DEFUSES = new HashMap<>();

    private PliersDefuseManager() {
    }

    /**
     * What a player is defusing: a charge lying in the world, or a player with a charge on their
     * back.
     */
    private static final class Defuse {
        private final class_3222 defuser;
        private final class_1799 pliers;
        private final class_1268 hand;
        private final class_1297 target;
        private int remainingTicks = DEFUSE_TICKS;

        private Defuse(class_3222 defuser, class_1799 pliers, class_1268 hand, class_1297 target) {
            this.defuser = defuser;
            this.pliers = pliers;
            this.hand = hand;
            this.target = target;
        }
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> tick());
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> DEFUSES.remove(handler.field_14140.method_5667()));
    }

    public static class_1269 beginPlayerDefuse(class_1799 stack, class_1657 user, class_1657 target, class_1268 hand) {
        if (!(user instanceof class_3222 defuser)) {
            return class_1269.field_5811;
        }
        if (!C4BackComponent.hasC4(target)) {
            defuser.method_7353(class_2561.method_43470(target.method_5477().getString() + " has no C4 to defuse.").method_27692(class_124.field_1061), true);
            return class_1269.field_5814;
        }
        return begin(new Defuse(defuser, stack, hand, target));
    }

    public static class_1269 beginBlockDefuse(class_3222 user, class_1799 stack, class_1542 charge, class_1268 hand) {
        return begin(new Defuse(user, stack, hand, charge));
    }

    private static class_1269 begin(Defuse defuse) {
        DEFUSES.put(defuse.defuser.method_5667(), defuse);
        defuse.defuser.method_7353(class_2561.method_43470("Defusing the C4..."), true);
        return class_1269.field_5812;
    }

    private static void tick() {
        Iterator<Defuse> defuses = DEFUSES.values().iterator();
        while (defuses.hasNext()) {
            Defuse defuse = defuses.next();
            if (!canContinue(defuse)) {
                defuses.remove();
                defuse.defuser.method_7353(class_2561.method_43470("Defuse interrupted.").method_27692(class_124.field_1061), true);
            } else if (--defuse.remainingTicks <= 0) {
                defuses.remove();
                if (defuse.target instanceof class_1657 carrier) {
                    C4BackComponent.removeC4(carrier);
                } else {
                    defuse.target.method_31472();
                }
                defuse.defuser.method_7353(class_2561.method_43470("C4 defused.").method_27692(class_124.field_1060), true);
            }
        }
    }

    private static boolean canContinue(Defuse defuse) {
        class_3222 defuser = defuse.defuser;
        class_1297 target = defuse.target;
        return defuser.method_5805() && !defuser.method_7325()
                && defuser.method_5998(defuse.hand) == defuse.pliers
                && target.method_5805() && target.method_37908() == defuser.method_37908()
                && defuser.method_33571().method_1025(target.method_19538()) <= MAX_DISTANCE * MAX_DISTANCE
                && (!(target instanceof class_1657 carrier) || C4BackComponent.hasC4(carrier));
    }
}
