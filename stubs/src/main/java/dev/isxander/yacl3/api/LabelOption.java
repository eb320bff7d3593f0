// Stand-in for YACL's LabelOption: a line of text among the options. of(...) makes one as plain data.
package dev.isxander.yacl3.api;

import net.minecraft.class_2561;

public interface LabelOption extends Option<class_2561> {
    class_2561 label();

    static LabelOption of(class_2561 label, OptionDescription description) {
        return new LabelOption() {
            @Override
            public class_2561 label() {
                return label;
            }

            @Override
            public class_2561 name() {
                return label;
            }

            @Override
            public OptionDescription description() {
                return description;
            }

            @Override
            public Controller<class_2561> controller() {
                return () -> label;
            }

            @Override
            public boolean available() {
                return true;
            }

            @Override
            public class_2561 pendingValue() {
                return label;
            }

            @Override
            public void requestSet(class_2561 value) {
            }

            @Override
            public boolean applyValue() {
                return false;
            }
        };
    }
}
