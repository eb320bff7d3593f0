/*
 * Screen that draws the interactive pelican chat popups with a centered hint naming the tertiary
 * ability key. Clicks go to the popup handler first and reach default screen handling only when it
 * returns false.
 */
package dev.mapselect.client.role.pelican;

import dev.mapselect.client.input.ClientAbilityKeys;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class PelicanPopupInteractionScreen extends class_437 {

    public PelicanPopupInteractionScreen() {
        super(class_2561.method_43471("screen.gexpress.pelican.popup_cursor"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        ClientPelicanChatPopups.renderInteractive(context, mouseX, mouseY);
        String key = ClientAbilityKeys.displayName(ClientAbilityKeys.tertiaryBinding());
        class_2561 hint = class_2561.method_43469("screen.gexpress.pelican.popup_cursor_hint", key);
        // Places the hint a font line plus 4 pixels above the bottom edge, but never above y=2;
        // for a height of 240 and a font height of 9, that gives 227.
        context.method_27534(this.field_22793, hint, this.field_22789 / 2, Math.max(2, this.field_22790 - this.field_22793.field_2000 - 4), 0xFFB8C3A0);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Short-circuits, so a click claimed by a popup never reaches the superclass.
        return ClientPelicanChatPopups.handleInteractiveClick(mouseX, mouseY, button) || super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Left empty so nothing is drawn behind the popups.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_48267() {
    }

    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Clears the client's current screen by setting it to null.
        class_310.method_1551().method_1507(null);
    }
}
