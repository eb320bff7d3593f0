// Stand-in for Minecraft's NbtSizeTracker (intermediary class_2505): a budget of bytes and depth for reading NBT.
package net.minecraft;

import java.io.IOException;

public final class class_2505 {
    private final long maxBytes;
    private long bytes;
    private int depth;

    private class_2505(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** of */
    public static class_2505 method_53899(long maxBytes) {
        return new class_2505(maxBytes);
    }

    /**
     * Going over the byte budget here, or the depth limit in push, throws a checked IOException,
     * where Minecraft's tracker throws an unchecked exception.
     */
    void add(long amount) throws IOException {
        bytes += amount;
        if (bytes > maxBytes) {
            throw new IOException("Tried to read NBT tag that was too big; tried to allocate: " + bytes + " bytes where max allowed: " + maxBytes);
        }
    }

    void push() throws IOException {
        if (++depth > 512) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        }
    }

    void pop() {
        depth--;
    }
}
