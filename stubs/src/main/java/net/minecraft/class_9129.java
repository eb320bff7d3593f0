// Stand-in for Minecraft's RegistryByteBuf (intermediary class_9129): a packet buffer for codecs that need registries.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf parent) {
        super(parent);
    }
}
