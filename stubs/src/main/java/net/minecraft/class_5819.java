// Stand-in for Minecraft's Random (intermediary class_5819): a source of random numbers.
package net.minecraft;

public interface class_5819 {
    /** create */
    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return new class_5819() {
            @Override
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float method_43057() {
                return random.nextFloat();
            }

            @Override
            public double method_43058() {
                return random.nextDouble();
            }
        };
    }

    /** nextInt: from 0 to the bound, exclusive. */
    int method_43048(int bound);

    /** nextFloat: from 0 to 1. */
    float method_43057();

    /** nextDouble: from 0 to 1. */
    double method_43058();
}
