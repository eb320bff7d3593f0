/*
 * Boots the add-on through the host's main entrypoints and checks two things. A repeated start
 * must leave the command roots and the poll command answering. Each mixin config on the classpath
 * must name compiled mixins whose targets declare the members they reach. The mixin check reads
 * class files with ASM, so no mixin class is loaded: targets() resolves the classes named by
 * Mixin, namedMembers() collects the member strings from injector, invoker and accessor
 * annotations, and holds() searches each target and its superclasses.
 */
package dev.mapselect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.network.poll.LobbyPollBuilderOpenPayload;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Executable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * The add-on's start as the host runs it, and its mixin configs.
 */
class MapSelectTest {
    /**
     * Simple names of the injector annotations whose "method" element lists target methods.
     * namedMembers() ignores any other annotation on a mixin method unless it is Invoker or
     * Accessor, so an injector absent from this list has its targets left unchecked.
     */
    private static final List<String> TARGETING = List.of("Inject", "Redirect", "ModifyArg", "ModifyArgs", "ModifyVariable",
            "ModifyConstant", "WrapOperation", "ModifyExpressionValue");

    /**
     * A fresh world folder for this test, handed to startServer so no saved state from another
     * test is read.
     */
    @TempDir
    Path world;

    @Test
    void startingTwiceRegistersOnceAndBothRootsAndPollAnswer() {
        // The start is called twice on purpose; the commands below run against whatever the two
        // calls leave registered.
        GexpressTestHost.start();
        GexpressTestHost.start();
        MinecraftServer server = GexpressTestHost.startServer(world, new ArrayList<>());
        try {
            // Alice joins as an operator, and the reply expected below is the stat refusal, so the
            // admin command has to get past any permission check.
            Player alice = GexpressTestHost.join(server, "Alice", true);
            // The same refusal is expected from both the "g" and the "gexpress" root, which shows
            // that both reach one handler; "bogus" is not a stat, so the reply lists the valid
            // ones.
            String refused = "Unknown leaderboard stat 'bogus'. Use: kills, wins, killer_wins, neutral_wins, civilian_wins, "
                    + "current_win_streak, longest_win_streak, longest_alive_seconds";
            GexpressTestHost.run(server, alice, "g admin leaderboard set Alice bogus 1");
            assertEquals(refused, alice.messages.getLast());
            GexpressTestHost.run(server, alice, "gexpress admin leaderboard set Alice bogus 1");
            assertEquals(refused, alice.messages.getLast());
            // "poll" is run without a root. last() takes the newest payload of that type and
            // throws if none arrived, which fails the test.
            GexpressTestHost.run(server, alice, "poll");
            assertEquals(new LobbyPollBuilderOpenPayload(), alice.last(LobbyPollBuilderOpenPayload.class));
        } finally {
            // The server is stopped in finally, so a failed assertion still shuts it down.
            server.stop();
        }
    }

    /**
     * Each mixin a config names is built, and each target class, and each member a mixin method
     * names, is one the stand-in holds.
     */
    @Test
    void theMixinConfigsNameBuiltMixinsWhoseTargetsHoldTheNamedMembers() throws IOException, ClassNotFoundException {
        // Each unresolved pair is added here as "mixin -> member" rather than failing at the first
        // one, so one run reports them all.
        List<String> missing = new ArrayList<>();
        for (String configName : List.of("gexpress.mixins.json", "gexpress.client.mixins.json")) {
            JsonObject config = JsonParser.parseReader(new InputStreamReader(resource(configName), StandardCharsets.UTF_8)).getAsJsonObject();
            // Names in a config are relative to its "package", so the prefix plus a name gives the
            // class name; swapping dots for slashes turns that into the class file's resource
            // path.
            String prefix = config.get("package").getAsString() + ".";
            for (String side : List.of("mixins", "client", "server")) {
                // A config may leave out any of the three lists, and only the lists present are
                // read.
                if (!config.has(side)) continue;
                for (JsonElement name : config.getAsJsonArray(side)) {
                    ClassNode mixin = new ClassNode();
                    // SKIP_CODE drops the method bodies but keeps the annotations and method
                    // headers, which is all this check reads.
                    new ClassReader(resource((prefix + name.getAsString()).replace('.', '/') + ".class")).accept(mixin, ClassReader.SKIP_CODE);
                    // Mixin is read from invisibleAnnotations. If it is absent, annotation()
                    // returns null, targets() yields an empty list and the next assertion fails.
                    List<Class<?>> targets = targets(annotation(mixin.invisibleAnnotations, "Mixin"));
                    assertFalse(targets.isEmpty(), name + " targets nothing");
                    for (MethodNode method : mixin.methods) {
                        for (String member : namedMembers(method)) {
                            // A member passes as soon as any one of the mixin's targets holds it.
                            if (targets.stream().noneMatch(target -> holds(target, member))) missing.add(name.getAsString() + " -> " + member);
                        }
                    }
                }
            }
        }
        assertTrue(missing.isEmpty(), "Members the stand-in lacks: " + missing);
    }

    private static InputStream resource(String name) {
        InputStream stream = MapSelectTest.class.getClassLoader().getResourceAsStream(name);
        // A name absent from the classpath fails the test with its name, rather than failing later
        // on a null stream.
        if (stream == null) throw new AssertionError(name + " is not on the classpath");
        return stream;
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String simpleName) {
        if (annotations == null) return null;
        // Matching is done on the end of the type descriptor, so "La/b/Mixin;" matches "Mixin". A
        // null list, which ASM gives for a member with no such annotations, yields null.
        return annotations.stream().filter(node -> node.desc.endsWith("/" + simpleName + ";")).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static List<Class<?>> targets(AnnotationNode mixin) throws ClassNotFoundException {
        List<Class<?>> targets = new ArrayList<>();
        // ASM keeps annotation elements as a flat list that alternates name and value, so i steps
        // by two and i + 1 is the value. A null node skips the loop and yields an empty list.
        for (int i = 0; mixin != null && i < mixin.values.size(); i += 2) {
            if (!List.of("value", "targets").contains(mixin.values.get(i))) continue;
            for (Object value : (List<Object>) mixin.values.get(i + 1)) {
                // "value" holds class literals, which ASM gives as Types; "targets" holds strings,
                // which may use slashes.
                String className = value instanceof Type type ? type.getClassName() : ((String) value).replace('/', '.');
                // Passing false loads the target without running its static initialisers. An
                // unknown name throws ClassNotFoundException, which fails the test.
                targets.add(Class.forName(className, false, MapSelectTest.class.getClassLoader()));
            }
        }
        return targets;
    }

    /**
     * The target members a mixin method names: its injectors' methods, or what an invoker or
     * accessor reaches.
     */
    @SuppressWarnings("unchecked")
    private static List<String> namedMembers(MethodNode method) {
        List<String> members = new ArrayList<>();
        List<AnnotationNode> annotations = new ArrayList<>();
        if (method.invisibleAnnotations != null) annotations.addAll(method.invisibleAnnotations);
        if (method.visibleAnnotations != null) annotations.addAll(method.visibleAnnotations);
        for (AnnotationNode annotation : annotations) {
            // The simple name is the descriptor text after the last slash, minus the trailing
            // semicolon, so "La/b/Inject;" gives "Inject".
            String simple = annotation.desc.substring(annotation.desc.lastIndexOf('/') + 1, annotation.desc.length() - 1);
            for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
                Object value = annotation.values.get(i + 1);
                if (TARGETING.contains(simple) && annotation.values.get(i).equals("method")) {
                    // An injector's "method" is a list of strings, such as "tick(I)V" or "tick";
                    // each is kept whole, and holds() strips any descriptor.
                    for (String target : (List<String>) value) members.add(target);
                } else if ((simple.equals("Invoker") || simple.equals("Accessor")) && annotation.values.get(i).equals("value")) {
                    // An invoker or accessor names a single string. Accessor names get a "field:"
                    // prefix so that holds() looks among fields rather than methods.
                    members.add((simple.equals("Accessor") ? "field:" : "") + value);
                }
            }
        }
        return members;
    }

    private static boolean holds(Class<?> target, String member) {
        // Only the part before "(" is compared, so "tick(I)V" is checked as "tick" and overloads
        // are not told apart.
        String name = member.contains("(") ? member.substring(0, member.indexOf('(')) : member;
        // The search climbs the superclasses, so an inherited member counts; interfaces are not
        // searched.
        for (Class<?> type = target; type != null; type = type.getSuperclass()) {
            if (name.startsWith("field:")) {
                // substring(6) drops the six-character "field:" prefix.
                String field = name.substring(6);
                if (Stream.of(type.getDeclaredFields()).anyMatch(each -> each.getName().equals(field))) return true;
            } else if (name.equals("<init>") ? type.getDeclaredConstructors().length > 0
                    : Stream.of(type.getDeclaredMethods()).map(Executable::getName).anyMatch(name::equals)) {
                return true;
            }
        }
        return false;
    }
}
