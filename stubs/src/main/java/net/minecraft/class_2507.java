// Stand-in for Minecraft's NbtIo (intermediary class_2507): the binary NBT format (a root compound with an empty name;
// each tag is a type byte, a UTF name and its payload; 0 ends a compound), limited to the byte (1), int (3), long (4),
// double (6), string (8), list (9, of compounds) and compound (10) tags that this stand-in's tags hold.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

public final class class_2507 {
    private static final byte END = 0;
    private static final byte BYTE = 1;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 6;
    private static final byte STRING = 8;
    private static final byte LIST = 9;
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
            byte type = value instanceof Byte ? BYTE : value instanceof Integer ? INT : value instanceof Long ? LONG
                    : value instanceof Double ? DOUBLE : value instanceof String ? STRING : value instanceof class_2499 ? LIST : COMPOUND;
            output.writeByte(type);
            output.writeUTF(entry.getKey());
            switch (type) {
                case BYTE -> output.writeByte((Byte) value);
                case INT -> output.writeInt((Integer) value);
                case LONG -> output.writeLong((Long) value);
                case DOUBLE -> output.writeDouble((Double) value);
                case STRING -> output.writeUTF((String) value);
                case LIST -> {
                    class_2499 list = (class_2499) value;
                    output.writeByte(list.isEmpty() ? END : COMPOUND);
                    output.writeInt(list.size());
                    for (class_2520 element : list) writeCompound((class_2487) element, output);
                }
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
                case BYTE -> {
                    tracker.add(9);
                    nbt.entries.put(key, input.readByte());
                }
                case INT -> {
                    tracker.add(12);
                    nbt.entries.put(key, input.readInt());
                }
                case LONG, DOUBLE -> {
                    tracker.add(16);
                    nbt.entries.put(key, type == LONG ? (Object) input.readLong() : (Object) input.readDouble());
                }
                case STRING -> {
                    String value = input.readUTF();
                    tracker.add(36 + 2L * value.length());
                    nbt.entries.put(key, value);
                }
                case LIST -> {
                    byte elementType = input.readByte();
                    int size = input.readInt();
                    // Minecraft also reads non-empty lists of other tag types, such as ints or
                    // strings; this stub throws IOException on them.
                    if (size > 0 && elementType != COMPOUND) throw new IOException("Unsupported NBT list type " + elementType);
                    tracker.add(37 + 4L * size);
                    class_2499 list = new class_2499();
                    for (int i = 0; i < size; i++) list.add(readCompound(input, tracker));
                    nbt.entries.put(key, list);
                }
                case COMPOUND -> nbt.entries.put(key, readCompound(input, tracker));
                // Short (2), float (5) and the byte, int and long array tags (7, 11, 12), which
                // Minecraft reads, end reading here with an IOException.
                default -> throw new IOException("Unsupported NBT tag type " + type);
            }
        }
        tracker.pop();
        return nbt;
    }
}
