// Stand-in for YACL's ButtonOption: an option that runs an action when pressed. The action's first argument is the
// YACL screen, which the stand-in does not have, so it is an Object. of(...) makes one as plain data; its controller
// shows the button's text.
package dev.isxander.yacl3.api;

import java.util.function.BiConsumer;

import net.minecraft.class_2561;

public interface ButtonOption extends Option<BiConsumer<Object, ButtonOption>> {
    BiConsumer<Object, ButtonOption> action();

    static ButtonOption of(class_2561 name, OptionDescription description, class_2561 buttonText, boolean available,
                           BiConsumer<Object, ButtonOption> action) {
        return new ButtonOption() {
            @Override
            public BiConsumer<Object, ButtonOption> action() {
                return action;
            }

            @Override
            public class_2561 name() {
                return name;
            }

            @Override
            public OptionDescription description() {
                return description;
            }

            @Override
            public Controller<BiConsumer<Object, ButtonOption>> controller() {
                return () -> buttonText;
            }

            @Override
            public boolean available() {
                return available;
            }

            @Override
            public BiConsumer<Object, ButtonOption> pendingValue() {
                return action;
            }

            @Override
            public void requestSet(BiConsumer<Object, ButtonOption> value) {
            }

            @Override
            public boolean applyValue() {
                return false;
            }
        };
    }
}
