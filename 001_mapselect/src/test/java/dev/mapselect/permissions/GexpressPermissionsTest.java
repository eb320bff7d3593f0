/*
 * Checks who may reach the /g admin config commands. The config gives Carol the STAFF tag and Dan
 * the "dev" tag by UUID, and opens the "admin" branch to STAFF and the "admin.config.list" path to
 * HOST. Bob instead gets his tag from the world's host list, which is loaded from a tag before he
 * joins. Each test runs commands as a joined player and compares the last chat line, where
 * Brigadier's refusals show at most ten characters before the point where parsing stopped.
 */
package dev.mapselect.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.host.HostComponent;
import dev.mapselect.host.PlayerTag;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

import org.junit.jupiter.api.Test;

/**
 * Tags from the config and from the world, and the command paths the config opens to them, as
 * /g admin config checks them.
 */
class GexpressPermissionsTest extends ServerTest {

    @Override
    protected String config() {
        return "{\"playerTags\": {\"" + id("Carol") + "\": \"STAFF\", \"" + id("Dan") + "\": \"dev\"},"
                + " \"commandPermissions\": {\"admin\": \"STAFF\", \"admin.config.list\": \"HOST\"}}";
    }

    /**
     * Builds a name-based UUID from the name's UTF-8 bytes, so a name gives the same id on every
     * call and the config keys and Bob's host entry can be written before anyone joins.
     */
    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads only the newest message; a command that sent nothing would make getLast throw.
     */
    private String run(Player player, String command) {
        GexpressTestHost.run(server, player, command);
        return player.messages.getLast();
    }

    @Test
    void aPathBelowABranchOpensTheBranchButOnlyThatPath() {
        // Builds a tag with a "players" list holding one entry whose "uuid" is Bob's id, and reads
        // it into the world's HostComponent, which is where Bob's tag comes from.
        class_2487 entry = new class_2487();
        entry.method_10582("uuid", id("Bob").toString());
        class_2499 hosts = new class_2499();
        hosts.add(entry);
        class_2487 tag = new class_2487();
        tag.method_10566("players", hosts);
        HostComponent.KEY.get(server.method_30002()).readFromNbt(tag, null);
        Player bob = GexpressTestHost.join(server, "Bob", false);

        assertEquals("No config exports found.", run(bob, "g admin config list"));
        // "admin.config.list" opens "admin" and "config" to Bob, but not their other children, so
        // parsing stops after "g admin config " at character 15.
        assertEquals("Incorrect argument for command at position 15: ...in config <--[HERE]", run(bob, "g admin config export night"));
    }

    @Test
    void theMostSpecificConfiguredPathDecidesAndHigherTagsPass() {
        Player carol = GexpressTestHost.join(server, "Carol", false);
        assertEquals("Exported G'Express config to night.json.", run(carol, "g admin config export night"));
        assertEquals(List.of(PlayerTag.STAFF), GexpressPermissions.effectiveTagInfos(carol.entity));

        Player dan = GexpressTestHost.join(server, "Dan", false);
        // The lowercase "dev" in the config resolves to PlayerTag.DEV, which passes the HOST-only
        // list path and sees Carol's export.
        assertEquals(PlayerTag.DEV, GexpressPermissions.effectiveTag(dan.entity));
        assertEquals("Config exports (1): night", run(dan, "g admin config list"));

        Player erin = GexpressTestHost.join(server, "Erin", false);
        assertNull(GexpressPermissions.effectiveTag(erin.entity));
        // Erin has no tag, so even "admin" is hidden and parsing stops after "g admin " at
        // position 8.
        assertEquals("Incorrect argument for command at position 8: g admin <--[HERE]", run(erin, "g admin config list"));
    }
}
