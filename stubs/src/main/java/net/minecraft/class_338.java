// Stand-in for Minecraft's ChatHud (intermediary class_338): the messages shown in chat, oldest first.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private final List<class_2561> messages = new ArrayList<>();

    /** addMessage */
    public void method_1812(class_2561 message) {
        messages.add(message);
    }

    /** The messages added so far. */
    public List<class_2561> messages() {
        return messages;
    }
}
