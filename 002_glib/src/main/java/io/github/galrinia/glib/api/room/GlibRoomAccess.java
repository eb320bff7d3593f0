package io.github.galrinia.glib.api.room;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.class_2168;

/**
 * Who may use the virtual-room commands. A mod that has its own permissions hands its check in;
 * until then, operators (permission level 2) may. The check runs each time a command is used.
 */
public final class GlibRoomAccess {
    private static volatile Predicate<class_2168> serverAccess = source -> source.method_9259(2);

    private GlibRoomAccess() {
    }

    public static void setServerAccess(Predicate<class_2168> access) {
        serverAccess = Objects.requireNonNull(access, "access");
    }

    public static boolean canUse(class_2168 source) {
        return serverAccess.test(source);
    }
}
