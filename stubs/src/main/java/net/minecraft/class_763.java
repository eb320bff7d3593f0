// Stand-in for Minecraft's ItemModels (intermediary class_763): the item renderer's models.
package net.minecraft;

public class class_763 {
    private final class_1092 modelManager = new class_1092();

    /** getModelManager */
    public class_1092 method_3303() {
        return modelManager;
    }
}
