/*
 * Shows a form with a title field and a price field for the block at a given position, prefilled
 * from the values passed in. Save sends a CoinBarrierEditSavePayload with the parsed, clamped
 * price and the unmodified title, then returns to the parent screen. Cancel and close return to
 * the parent without sending. The fields are created in method_25426 and read in method_25394 and
 * save, so both rely on that method having run first.
 */
package dev.mapselect.client.screen;

import dev.mapselect.block.CoinBarrierBlockEntity;
import dev.mapselect.network.coinbarrier.CoinBarrierEditSavePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

/**
 * Settings form for the red ribbon: editable title plus price.
 */
public final class CoinBarrierEditScreen extends class_437 {
    private final class_437 parent;
    private final class_2338 pos;
    private final int price;
    private final String titleText;

    private class_342 titleField;
    private class_342 priceField;

    public CoinBarrierEditScreen(class_437 parent, class_2338 pos, int price, String title) {
        super(class_2561.method_43470("Red Ribbon"));
        this.parent = parent;
        this.pos = pos;
        this.price = price;
        // A null title becomes empty so the text field can be filled without a null check.
        this.titleText = title == null ? "" : title;
    }

    @Override
    protected void method_25426() {
        final int formX = this.field_22789 / 2 - 110;
        final int formY = this.field_22790 / 2 - 46;

        titleField = this.method_37063(
                new class_342(this.field_22793, formX, formY, 220, 18, class_2561.method_43470("Title")));
        // Title input is capped at 64 characters; the price field below sits 38 pixels lower and
        // is capped at 6.
        titleField.method_1880(64);
        titleField.method_1852(titleText);

        priceField = this.method_37063(
                new class_342(this.field_22793, formX, formY + 38, 92, 18, class_2561.method_43470("Price")));
        priceField.method_1880(6);
        // Negative prices are shown as zero; for example a price of -5 prefills "0".
        priceField.method_1852(Integer.toString(Math.max(0, price)));

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> save())
                .method_46434(formX, formY + 70, 72, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_5244.field_24335, button -> method_25419())
                .method_46434(formX + 80, formY + 70, 72, 20).method_46431());
        // Puts keyboard focus on the title field when the form opens.
        this.method_48265(titleField);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The translucent fill is drawn first so the title, labels and widgets drawn afterwards
        // sit on top; each label is placed 12 pixels above its field.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA11151B);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 86,
                0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Title").method_27692(class_124.field_1080),
                titleField.method_46426(), titleField.method_46427() - 12, 0xFFB9C2CE);
        context.method_27535(this.field_22793, class_2561.method_43470("Price").method_27692(class_124.field_1080),
                priceField.method_46426(), priceField.method_46427() - 12, 0xFFB9C2CE);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Does nothing, so the only backdrop this screen draws is the fill in method_25394.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25419() {
        // Both Cancel and Save end here, reopening the screen this form was opened from.
        class_310.method_1551().method_1507(parent);
    }

    private void save() {
        int parsedPrice;
        try {
            // Surrounding whitespace is stripped first. Empty, non-numeric or out-of-range input
            // parses as 0; for example "12a" sends clampPrice(0). Range limits are left to
            // clampPrice.
            parsedPrice = Integer.parseInt(priceField.method_1882().strip());
        } catch (NumberFormatException ignored) {
            parsedPrice = 0;
        }
        // If the server cannot receive the payload, the edit is dropped silently but the screen
        // still closes.
        if (ClientPlayNetworking.canSend(CoinBarrierEditSavePayload.ID)) {
            ClientPlayNetworking.send(new CoinBarrierEditSavePayload(
                    pos, CoinBarrierBlockEntity.clampPrice(parsedPrice), titleField.method_1882()));
        }
        method_25419();
    }
}
