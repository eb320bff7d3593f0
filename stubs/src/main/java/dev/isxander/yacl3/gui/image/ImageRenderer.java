// Stand-in for YACL's ImageRenderer: an image shown with a description. The renderer is not rebuilt, so it has no
// members.
package dev.isxander.yacl3.gui.image;

public interface ImageRenderer {
}
