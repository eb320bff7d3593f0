// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the sounds the code plays. Where the stand-in does
// not know a sound's name, its id keeps the intermediary field name.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14593 = register("field_14593");
    public static final class_3414 field_14696 = register("field_14696");
    public static final class_3414 field_14703 = register("field_14703");
    public static final class_3414 field_14726 = register("field_14726");
    public static final class_3414 field_14819 = register("field_14819");
    public static final class_3414 field_14978 = register("field_14978");
    public static final class_3414 field_14981 = register("field_14981");
    public static final class_3414 field_15115 = register("field_15115");
    public static final class_3414 field_15150 = register("field_15150");
    public static final class_3414 field_15197 = register("field_15197");
    public static final class_3414 field_28081 = register("field_28081");
    public static final class_3414 field_14627 = register("field_14627");
    public static final class_3414 field_15195 = register("field_15195");
    /** ENTITY_LIGHTNING_BOLT_THUNDER */
    public static final class_3414 field_14865 = register("entity.lightning_bolt.thunder");
    /** a registry entry of a note block sound */
    public static final class_6880<class_3414> field_15015 = class_6880.method_40223(register("field_15015"));
    /** registry entries of sounds the client plays */
    public static final class_6880<class_3414> field_15204 = class_6880.method_40223(register("field_15204"));
    public static final class_6880<class_3414> field_14622 = class_6880.method_40223(register("field_14622"));
    public static final class_6880<class_3414> field_18311 = class_6880.method_40223(register("field_18311"));

    private class_3417() {
    }

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
