package dev.mapselect.client.role.copycat;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * The role the local player acts as. A Copycat would act as the role it copies, but the server
 * sends clients no copied role (the Copycat has no payloads), so this is the role the round dealt.
 */
public final class ClientCopycatState {
    private ClientCopycatState() {
    }

    public static boolean isEffectiveRole(class_310 client, class_2960 roleId) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || roleId == null) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
        Role role = game == null ? null : game.getRole(client.field_1724);
        return role != null && roleId.equals(role.identifier());
    }
}
