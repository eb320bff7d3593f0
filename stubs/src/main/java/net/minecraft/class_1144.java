// Stand-in for Minecraft's SoundManager (intermediary class_1144): the stand-in has no audio, so nothing is played.
package net.minecraft;

public class class_1144 {
    /** play */
    public void method_4873(class_1113 sound) {
    }
}
