// Stand-in for Minecraft's MobEntity (intermediary class_1308): a living entity with a mind of its own; in the
// stand-in, with no goals and nothing worn.
package net.minecraft;

import java.util.List;

public abstract class class_1308 extends class_1309 {
    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public Iterable<class_1799> method_5661() {
        return List.of();
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return class_1799.field_8037;
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
    }

    @Override
    public class_1306 method_6068() {
        return class_1306.field_6183;
    }
}
