// Stand-in for Minecraft's VertexFormat (intermediary class_293): what each vertex holds, by name.
package net.minecraft;

public record class_293(String name) {
    /** DrawMode */
    public enum class_5596 {
        /** QUADS */
        field_27382
    }
}
