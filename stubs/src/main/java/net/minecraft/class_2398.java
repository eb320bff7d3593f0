// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the particles the code shows. Where the stand-in
// does not know a particle's name, its id keeps the intermediary field name.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11242 = new class_2400(class_2960.method_60656("field_11242"));
    public static final class_2400 field_18306 = new class_2400(class_2960.method_60656("field_18306"));

    private class_2398() {
    }
}
