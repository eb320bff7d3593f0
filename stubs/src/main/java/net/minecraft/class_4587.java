// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of JOML position matrices that
// the renderers move, turn and scale before they draw. The renderer is not rebuilt, so nothing reads them back.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    /** push */
    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.position)));
    }

    /** pop */
    public void method_22909() {
        stack.pop();
    }

    /** peek */
    public class_4665 method_23760() {
        return stack.peek();
    }

    /** translate */
    public void method_46416(float x, float y, float z) {
        stack.peek().position.translate(x, y, z);
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        stack.peek().position.scale(x, y, z);
    }

    /** multiply: turns by the rotation. */
    public void method_22907(Quaternionf rotation) {
        stack.peek().position.rotate(rotation);
    }

    /** Entry: the position matrix at one level of the stack. */
    public static final class class_4665 {
        final Matrix4f position;

        class_4665(Matrix4f position) {
            this.position = position;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() {
            return position;
        }
    }
}
