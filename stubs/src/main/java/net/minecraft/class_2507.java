// Stand-in for Minecraft's NbtIo (intermediary class_2507): the binary NBT format (a root compound with an
// empty name; each tag is a type byte, a UTF name and its payload; 0 ends a compound), limited to the
// int (3), string (8) and compound (10) tags that this stand-in's block entities hold.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

public final class class_2507 {
    private static final byte END = 0;
    private static final byte INT = 3;
    private static final byte STRING = 8;
    private static final byte COMPOUND = 10;

    private class_2507() {
    }

    /** write */
    public static void method_10628(class_2487 nbt, DataOutput output) throws IOException {
        output.writeByte(COMPOUND);
        output.writeUTF("");
        writeCompound(nbt, output);
    }

    /** read */
    public static class_2487 method_10625(DataInput input, class_2505 tracker) throws IOException {
        if (input.readByte() != COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        input.readUTF();
        return readCompound(input, tracker);
    }

    private static void writeCompound(class_2487 nbt, DataOutput output) throws IOException {
        for (Map.Entry<String, Object> entry : nbt.entries.entrySet()) {
            Object value = entry.getValue();
            byte type = value instanceof Integer ? INT : value instanceof String ? STRING : COMPOUND;
            output.writeByte(type);
            output.writeUTF(entry.getKey());
            switch (type) {
                case INT -> output.writeInt((Integer) value);
                case STRING -> output.writeUTF((String) value);
                default -> writeCompound((class_2487) value, output);
            }
        }
        output.writeByte(END);
    }

    private static class_2487 readCompound(DataInput input, class_2505 tracker) throws IOException {
        tracker.push();
        tracker.add(48);
        class_2487 nbt = new class_2487();
        for (byte type = input.readByte(); type != END; type = input.readByte()) {
            String key = input.readUTF();
            tracker.add(36 + 2L * key.length());
            switch (type) {
                case INT -> {
                    tracker.add(12);
                    nbt.entries.put(key, input.readInt());
                }
                case STRING -> {
                    String value = input.readUTF();
                    tracker.add(36 + 2L * value.length());
                    nbt.entries.put(key, value);
                }
                case COMPOUND -> nbt.entries.put(key, readCompound(input, tracker));
                default -> throw new IOException("Unsupported NBT tag type " + type);
            }
        }
        tracker.pop();
        return nbt;
    }
}
