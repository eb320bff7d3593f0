// Stand-in for the game mod extension's guidebook: a screen of entries, one selected, whose title is drawn at the
// right with the selected entry's name.
package cat.rezelyn.watheextended.client.screen;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

public class GuidebookScreen extends class_437 {
    @Nullable
    private String selectedId;
    @Nullable
    private String selectedEntryId;

    public GuidebookScreen() {
        super(class_2561.method_43471("screen.watheextended.guidebook"));
    }

    /** Draws the selected entry's title at the point; the width it took. */
    private int renderRightTitle(class_332 context, int x, int y, int width) {
        String title = selectedEntryId != null ? selectedEntryId : selectedId;
        if (title == null) return 0;
        return context.method_51433(field_22793, title, x, y, 0xFFFFFFFF, false) - x;
    }
}
