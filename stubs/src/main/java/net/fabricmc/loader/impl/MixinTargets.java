// Stand-in for the part of the Fabric loader that applies mixins, limited to accessor mixins: interfaces with
// @Invoker and @Accessor methods. A game class they target is instantiated as a generated subclass that
// implements them, each method calling the named method or reading or writing the named field.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public final class MixinTargets {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INVOKER = "Lorg/spongepowered/asm/mixin/gen/Invoker;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";
    private static final Map<Class<?>, Class<?>> GENERATED = new HashMap<>();
    private static List<ClassNode> accessors;

    private MixinTargets() {
    }

    /** A new instance of the target, with the accessor mixins that target it applied. */
    public static synchronized <T> T create(Class<T> target, Class<?>[] parameterTypes, Object... arguments) {
        try {
            Class<?> type = GENERATED.get(target);
            if (type == null) {
                List<ClassNode> applied = accessors().stream().filter(mixin -> targets(mixin, target)).toList();
                type = applied.isEmpty() ? target : MethodHandles.privateLookupIn(target, MethodHandles.lookup())
                        .defineClass(subclass(target, parameterTypes, applied));
                GENERATED.put(target, type);
            }
            return target.cast(type.getDeclaredConstructor(parameterTypes).newInstance(arguments));
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not apply mixins to " + target.getName(), exception);
        }
    }

    private static List<ClassNode> accessors() {
        if (accessors != null) return accessors;
        accessors = new ArrayList<>();
        for (String config : FabricLoaderImpl.INSTANCE.mixinConfigs()) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(resource(config), StandardCharsets.UTF_8)).getAsJsonObject();
            String prefix = json.get("package").getAsString() + ".";
            // Client and server lists are read alike, where Mixin applies each only on its own
            // side.
            for (String side : List.of("mixins", "server", "client")) {
                if (!json.has(side)) continue;
                for (JsonElement name : json.getAsJsonArray(side)) {
                    ClassNode mixin = new ClassNode();
                    try (InputStream bytes = resource((prefix + name.getAsString()).replace('.', '/') + ".class")) {
                        new ClassReader(bytes).accept(mixin, ClassReader.SKIP_CODE);
                    } catch (IOException exception) {
                        throw new UncheckedIOException(exception);
                    }
                    if ((mixin.access & Opcodes.ACC_INTERFACE) != 0 && annotation(mixin.visibleAnnotations, mixin.invisibleAnnotations, MIXIN) != null) {
                        accessors.add(mixin);
                    }
                }
            }
        }
        return accessors;
    }

    private static InputStream resource(String name) {
        InputStream stream = FabricLoaderImpl.classLoader().getResourceAsStream(name);
        if (stream == null) throw new IllegalStateException("Missing mixin resource " + name);
        return stream;
    }

    private static boolean targets(ClassNode mixin, Class<?> target) {
        Object targets = value(annotation(mixin.visibleAnnotations, mixin.invisibleAnnotations, MIXIN));
        // Only classes named in the annotation's value count; Mixin also takes targets given by
        // name in its targets attribute.
        return targets instanceof List<?> list && list.contains(Type.getType(target));
    }

    private static byte[] subclass(Class<?> target, Class<?>[] parameterTypes, List<ClassNode> mixins) {
        String superName = Type.getInternalName(target);
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, superName + "$Mixins", null, superName,
                mixins.stream().map(mixin -> mixin.name).toArray(String[]::new));
        String constructor = Type.getConstructorDescriptor(constructor(target, parameterTypes));
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", constructor, null, null);
        init.visitVarInsn(Opcodes.ALOAD, 0);
        loadArguments(init, constructor);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", constructor, false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        for (ClassNode mixin : mixins) {
            for (MethodNode method : mixin.methods) {
                AnnotationNode invoker = annotation(method.visibleAnnotations, method.invisibleAnnotations, INVOKER);
                AnnotationNode accessor = annotation(method.visibleAnnotations, method.invisibleAnnotations, ACCESSOR);
                if (invoker == null && accessor == null) continue;
                String member = (String) value(invoker != null ? invoker : accessor);
                // Mixin derives a missing name from the method name, as getFoo or invokeBar; here
                // it is an error.
                if (member == null) throw new IllegalStateException(mixin.name + "." + method.name + " must name its target");
                MethodVisitor visitor = writer.visitMethod(Opcodes.ACC_PUBLIC, method.name, method.desc, null, null);
                visitor.visitVarInsn(Opcodes.ALOAD, 0);
                loadArguments(visitor, method.desc);
                Type returnType = Type.getReturnType(method.desc);
                if (invoker != null) {
                    // Every call and field access is on the instance, whereas Mixin also allows
                    // static invokers and accessors.
                    visitor.visitMethodInsn(Opcodes.INVOKEVIRTUAL, superName, member, method.desc, false);
                } else if (returnType.getSort() == Type.VOID) {
                    visitor.visitFieldInsn(Opcodes.PUTFIELD, superName, member, Type.getArgumentTypes(method.desc)[0].getDescriptor());
                } else {
                    visitor.visitFieldInsn(Opcodes.GETFIELD, superName, member, returnType.getDescriptor());
                }
                visitor.visitInsn(returnType.getOpcode(Opcodes.IRETURN));
                visitor.visitMaxs(0, 0);
                visitor.visitEnd();
            }
        }
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static java.lang.reflect.Constructor<?> constructor(Class<?> target, Class<?>[] parameterTypes) {
        try {
            return target.getDeclaredConstructor(parameterTypes);
        } catch (NoSuchMethodException exception) {
            throw new IllegalArgumentException(exception);
        }
    }

    private static void loadArguments(MethodVisitor visitor, String descriptor) {
        int slot = 1;
        for (Type argument : Type.getArgumentTypes(descriptor)) {
            visitor.visitVarInsn(argument.getOpcode(Opcodes.ILOAD), slot);
            slot += argument.getSize();
        }
    }

    private static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String descriptor) {
        for (List<AnnotationNode> annotations : List.of(visible == null ? List.<AnnotationNode>of() : visible,
                invisible == null ? List.<AnnotationNode>of() : invisible)) {
            for (AnnotationNode node : annotations) {
                if (node.desc.equals(descriptor)) return node;
            }
        }
        return null;
    }

    private static Object value(AnnotationNode annotation) {
        if (annotation == null || annotation.values == null) return null;
        for (int i = 0; i < annotation.values.size(); i += 2) {
            if ("value".equals(annotation.values.get(i))) return annotation.values.get(i + 1);
        }
        return null;
    }
}
