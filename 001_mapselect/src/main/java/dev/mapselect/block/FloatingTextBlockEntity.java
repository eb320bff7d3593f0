/*
 * Holds a floating text block's text and the UUID of the separate display entity that shows it.
 * FloatingTextManager sets both through setText and uses the UUID to find the display again on the
 * next save. Both are saved to NBT, with the UUID written as a string under Display only when it
 * is present.
 */
package dev.mapselect.block;

import dev.mapselect.registry.MapSelectBlockEntities;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * A floating text block's text and the text display entity that shows it.
 */
public final class FloatingTextBlockEntity extends class_2586 {
    public static final int MAX_TEXT_LENGTH = 256;

    /**
     * Empty text means no display: FloatingTextManager removes the display when saved text comes
     * out empty.
     */
    private String text = "";
    @Nullable
    private UUID displayId;

    public FloatingTextBlockEntity(class_2338 pos, class_2680 state) {
        super(MapSelectBlockEntities.FLOATING_TEXT, pos, state);
    }

    public String text() {
        return text;
    }

    @Nullable
    public UUID displayId() {
        return displayId;
    }

    /**
     * Carriage returns are dropped and the text is cut to MAX_TEXT_LENGTH; newlines stay, as
     * line breaks of the display.
     */
    public void setText(String text, @Nullable UUID displayId) {
        String cleaned = text == null ? "" : text.replace("\r", "").strip();
        // The length is cut after stripping, so a 300-character text keeps its first 256
        // characters.
        this.text = cleaned.length() > MAX_TEXT_LENGTH ? cleaned.substring(0, MAX_TEXT_LENGTH) : cleaned;
        this.displayId = displayId;
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        nbt.method_10582("Text", text);
        if (displayId != null) nbt.method_10582("Display", displayId.toString());
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        // Read as stored, without setText's cleaning.
        text = nbt.method_10558("Text");
        try {
            // A Display string that is not a valid UUID leaves displayId null instead of failing
            // the load, and the next save then spawns a new display.
            displayId = nbt.method_10545("Display") ? UUID.fromString(nbt.method_10558("Display")) : null;
        } catch (IllegalArgumentException e) {
            displayId = null;
        }
    }
}
