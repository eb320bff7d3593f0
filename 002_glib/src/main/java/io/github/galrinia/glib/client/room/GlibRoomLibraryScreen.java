/*
 * Draws the client's copy of the room library as a scrolling list of rows inside the workbench
 * panel. Opening the screen sends a request for the library if the server accepts that payload.
 * The answer lands in ClientRoomLibrary, and each frame reads its current list, so the rows change
 * as soon as a complete send has arrived. Drawing and mouse-wheel handling share one scroll
 * region, and both take the content height as the room count times ROW_HEIGHT, so the scroll
 * limits match what is drawn.
 */
package io.github.galrinia.glib.client.room;

import io.github.galrinia.glib.api.client.editor.GlibWorkbenchScreen;
import io.github.galrinia.glib.api.client.ui.GlibRect;
import io.github.galrinia.glib.api.client.ui.GlibScrollableRegion;
import io.github.galrinia.glib.api.client.ui.GlibUi;
import io.github.galrinia.glib.network.RoomLibraryRequestPayload;
import io.github.galrinia.glib.network.RoomLibrarySyncPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Lists the virtual rooms of the server's library, as ClientRoomLibrary holds them. Opening it
 * asks the server for the library again, and the list follows each answer.
 */
public final class GlibRoomLibraryScreen extends GlibWorkbenchScreen {
    private static final int ACCENT = 0xFF55D6BE;
    private static final int MUTED = 0xFF9EA7B3;
    private static final int ROW = 0xC019222E;
    /**
     * Each row takes 34 pixels of scroll height but is drawn only 30 high, which leaves a 4-pixel
     * gap between rows.
     */
    private static final int ROW_HEIGHT = 34;

    /**
     * The scroll step is one row, so each wheel notch moves the list by a whole row.
     */
    private final GlibScrollableRegion scroll = new GlibScrollableRegion().scrollStep(ROW_HEIGHT);

    public GlibRoomLibraryScreen(class_437 parent) {
        super(parent, class_2561.method_43470("Virtual Rooms"),
                class_2561.method_43470("The rooms saved on this server."), ACCENT);
    }

    @Override
    protected void initWorkbench(GlibRect workspace) {
        // When the server has not registered the request payload, no request is sent and the list
        // stays as it was last received.
        if (ClientPlayNetworking.canSend(RoomLibraryRequestPayload.ID)) {
            ClientPlayNetworking.send(new RoomLibraryRequestPayload());
        }
    }

    @Override
    protected void renderWorkbench(class_332 context, GlibRect workspace, int mouseX, int mouseY, float delta) {
        drawWorkbenchPanel(context, workspace.x(), workspace.y(), workspace.width(), workspace.height());
        List<RoomLibrarySyncPayload.Entry> rooms = ClientRoomLibrary.rooms();
        GlibRect list = listRect(workspace);
        if (rooms.isEmpty()) {
            context.method_27534(field_22793, class_2561.method_43470("No virtual rooms are saved."),
                    list.x() + list.width() / 2, list.y() + 20, MUTED);
            return;
        }
        // Example: with a scroll offset of 68, the first two rooms start at list.y()-68 and
        // list.y()-34 and are skipped, and the third is drawn at the top of the list.
        int y = list.y() - scroll.scrollOffset();
        for (RoomLibrarySyncPayload.Entry room : rooms) {
            // Rows outside the list are skipped; the scroll offset brings them in.
            if (y >= list.y() && y + ROW_HEIGHT - 4 <= list.y() + list.height()) {
                context.method_25294(list.x(), y, list.x() + list.width(), y + ROW_HEIGHT - 4, ROW);
                context.method_25294(list.x(), y, list.x() + 2, y + ROW_HEIGHT - 4, accentColor());
                // The name is flattened to one line and trimmed to the row width less 20 pixels,
                // which covers the 10-pixel left inset and as much again on the right.
                context.method_27535(field_22793, class_2561.method_43470(field_22793.method_27523(GlibUi.singleLine(room.name()), list.width() - 20)),
                        list.x() + 10, y + 5, 0xFFFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470(room.id() + "  |  " + room.width() + "x" + room.height()
                        + "x" + room.depth() + "  |  " + room.blockCount() + " blocks"), list.x() + 10, y + 17, MUTED);
            }
            // y advances for every room, drawn or not, so each later row keeps its correct offset.
            y += ROW_HEIGHT;
        }
        // The content height counts every room, not only the visible ones, so the scrollbar is
        // sized for the full list.
        scroll.drawScrollbar(context, list, rooms.size() * ROW_HEIGHT, accentColor());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // While help is shown, the wheel event is consumed and the list does not move.
        if (helpActive()) return true;
        // This uses the same list rectangle and content height as rendering, and the parent screen
        // gets the event only when the scroll region does not take it.
        return scroll.handleMouseScrolled(listRect(workspaceRect()), ClientRoomLibrary.rooms().size() * ROW_HEIGHT,
                mouseX, mouseY, verticalAmount) || super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * The list is inset 10 pixels on every side of the workspace.
     */
    private static GlibRect listRect(GlibRect workspace) {
        return new GlibRect(workspace.x() + 10, workspace.y() + 10, workspace.width() - 20, workspace.height() - 20);
    }
}
