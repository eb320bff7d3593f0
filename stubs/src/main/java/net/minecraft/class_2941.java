// Stand-in for Minecraft's TrackedDataHandler (intermediary class_2941): how a tracked value is sent.
package net.minecraft;

public interface class_2941<T> {
    /** codec */
    class_9139<? super class_9129, T> method_56031();
}
