/*
 * Builds and sends a lobby poll request that changes one role or modifier setting. Widgets are
 * created at the card's current size, and every frame and every choice rerun syncWidgetState so
 * that button labels, value-field visibility and submit enablement match the fields targetType,
 * setting, enabledValue and selectedId. The list of roles or modifiers is rebuilt from the search
 * text on each draw, click and scroll. Because drawing and hit-testing build it the same way, row
 * indices agree between them. submit sends a LobbyPollCreatePayload with the chosen type, id,
 * setting and parsed value, then returns to the parent screen.
 */
package dev.mapselect.client.screen;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.mapselect.network.poll.LobbyPollCreatePayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;

/**
 * Holds the builder's selection state. The card and list geometry are derived from the screen size
 * on each call rather than stored.
 */
public final class LobbyPollBuilderScreen extends class_437 {

    /**
     * Height of one list row in pixels. Each row is drawn 2 pixels shorter, which leaves a gap
     * between rows. Scroll limits and the index math in clickList both use this step.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * Screen that method_25419 switches back to, both on close and after a submit.
     */
    private final class_437 parent;

    private class_342 searchField;
    private class_342 valueField;

    private class_4185 roleButton;
    private class_4185 modifierButton;
    private class_4185 enableButton;
    private class_4185 disableButton;
    private class_4185 chanceButton;
    private class_4185 amountButton;
    private class_4185 submitButton;

    /**
     * "role" or "modifier". It selects which registry filteredEntries reads.
     */
    private String targetType = "role";
    /**
     * One of "enabled", "chance" or "amount". It decides whether parseValue uses enabledValue or
     * the value field.
     */
    private String setting = "enabled";
    private boolean enabledValue = true;
    /**
     * Full identifier string of the picked entry. It is empty while nothing is picked, which
     * disables submit and blocks submit().
     */
    private String selectedId = "";
    /**
     * Pixel offset into the list. It is clamped to 0..maxScroll() on wheel input and clamped again
     * on each draw.
     */
    private int scroll;

    public LobbyPollBuilderScreen(class_437 parent) {
        super(class_2561.method_43470("Create Lobby Poll"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cardX = cardX();
        int cardY = cardY();
        int cardW = cardW();

        this.searchField = this.method_37063(new class_342(this.field_22793, cardX + 18, cardY + 96, cardW - 36, 20, class_2561.method_43470("Search")));
        this.searchField.method_1880(96);

        this.valueField = this.method_37063(new class_342(this.field_22793, cardX + cardW - 118, cardY + cardH() - 70, 100, 20, class_2561.method_43470("Value")));
        this.valueField.method_1880(4);
        // Starts at "1", matching the default enabledValue of true.
        this.valueField.method_1852("1");

        this.roleButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Role"), button -> selectTargetType("role"))
                .method_46434(cardX + 18, cardY + 52, 96, 20).method_46431());
        this.modifierButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Modifier"), button -> selectTargetType("modifier"))
                .method_46434(cardX + 120, cardY + 52, 116, 20).method_46431());

        this.enableButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Enable"), button -> selectEnabled(true))
                .method_46434(cardX + 18, cardY + cardH() - 70, 90, 20).method_46431());
        this.disableButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Disable"), button -> selectEnabled(false))
                .method_46434(cardX + 114, cardY + cardH() - 70, 90, 20).method_46431());
        this.chanceButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Set Chance"), button -> selectNumeric("chance", 100))
                .method_46434(cardX + 210, cardY + cardH() - 70, 104, 20).method_46431());
        this.amountButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Set Amount"), button -> selectNumeric("amount", 1))
                .method_46434(cardX + 320, cardY + cardH() - 70, 110, 20).method_46431());

        this.submitButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Create Poll"), button -> submit())
                .method_46434(cardX + cardW / 2 - 58, cardY + cardH() - 30, 116, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("X"), button -> method_25419())
                .method_46434(cardX + cardW - 42, cardY + 12, 24, 20).method_46431());

        syncWidgetState();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Syncing every frame keeps the labels and the field's visibility correct even after the
        // value field's text has been edited directly.
        syncWidgetState();
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA06080C);

        int cardW = cardW();
        int cardX = cardX();
        int cardY = cardY();
        int cardH = cardH();
        context.method_25294(cardX, cardY, cardX + cardW, cardY + cardH, 0xEE151B24);
        context.method_49601(cardX, cardY, cardW, cardH, 0xAAE7EEF8);

        context.method_27535(this.field_22793, this.field_22785.method_27661().method_27692(class_124.field_1067), cardX + 18, cardY + 16, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470(stateLabel()).method_27692(class_124.field_1080), cardX + 18, cardY + 31, 0xFFB9C4D0);

        context.method_27535(this.field_22793, class_2561.method_43470("Target type").method_27692(class_124.field_1080), cardX + 18, cardY + 40, 0xFF9EACB9);
        context.method_27535(this.field_22793, class_2561.method_43470("Search").method_27692(class_124.field_1080), cardX + 18, cardY + 84, 0xFF9EACB9);
        context.method_27535(this.field_22793, class_2561.method_43470("Change").method_27692(class_124.field_1080), cardX + 18, cardY + cardH - 82, 0xFF9EACB9);
        // The "Value" caption is drawn only while the value field is visible, which is the case
        // only for the chance and amount settings.
        if (this.valueField != null && this.valueField.field_22764) {
            context.method_27535(this.field_22793, class_2561.method_43470("Value").method_27692(class_124.field_1080), cardX + cardW - 118, cardY + cardH - 82, 0xFF9EACB9);
        }

        drawList(context, listX(), listY(), listW(), listH(), mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // For button 0, clicks in the list are handled first. Widget clicks fall through only when
        // clickList reports no row was hit.
        if (button == 0 && clickList(mouseX, mouseY)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only wheel input over the list scrolls it. Each notch moves exactly one row, whatever
        // the wheel amount. Example: 10 entries and listH 100 give maxScroll 120, so the offset
        // stays in 0..120.
        if (mouseX >= listX() && mouseX < listX() + listW() && mouseY >= listY() && mouseY < listY() + listH()) {
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(verticalAmount) * ROW_HEIGHT));
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private void submit() {
        // A blank selection never reaches the network. A hint is shown only when a client player
        // exists.
        if (selectedId.isBlank()) {
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(class_2561.method_43470("Pick a role or modifier first.").method_27692(class_124.field_1061), false);
            }
            return;
        }
        // If the payload channel can't be sent on, submit returns silently and the screen stays
        // open.
        if (!ClientPlayNetworking.canSend(LobbyPollCreatePayload.ID)) return;
        ClientPlayNetworking.send(new LobbyPollCreatePayload(targetType, selectedId, setting, parseValue()));
        method_25419();
    }

    /**
     * For "enabled" the value is 1 or 0 from enabledValue. Otherwise the trimmed field text is
     * parsed. Unparsable text falls back to 100 for chance and 1 for amount; for example, "abc"
     * with chance gives 100.
     */
    private int parseValue() {
        if (setting.equals("enabled")) return enabledValue ? 1 : 0;
        try {
            return Integer.parseInt(valueField.method_1882().trim());
        } catch (NumberFormatException ignored) {
            return setting.equals("chance") ? 100 : 1;
        }
    }

    private String stateLabel() {
        // Produces text such as "Set chance to 50 - Night Owl", or "Enable - Nothing selected yet"
        // before a pick.
        String selected = selectedId.isBlank() ? "Nothing selected yet" : label(selectedId);
        String action = setting.equals("enabled")
                ? enabledValue ? "Enable" : "Disable"
                : (setting.equals("chance") ? "Set chance to " : "Set amount to ") + (valueField == null ? "" : valueField.method_1882());
        return action + " - " + selected;
    }

    private void drawList(class_332 context, int x, int y, int w, int h, int mouseX, int mouseY) {
        List<Entry> entries = filteredEntries();
        // Clamps against the list's current length, because the search text may have shrunk it
        // since the last scroll. If the rows fit (size*22 < h), the bound goes negative and max(0,
        // …) pins the offset at 0.
        scroll = Math.max(0, Math.min(scroll, entries.size() * ROW_HEIGHT - h));
        // Rows that partly overflow the list are cut off by the scissor region between this call
        // and method_44380.
        context.method_44379(x, y, x + w, y + h);
        int row = 0;
        for (Entry entry : entries) {
            int rowY = y + row * ROW_HEIGHT - scroll;
            // Skips rows entirely above or below the visible area, but still counts them. That
            // keeps rowY equal to y + index*22 - scroll, matching clickList.
            if (rowY + ROW_HEIGHT - 2 <= y || rowY >= y + h) {
                row++;
                continue;
            }
            boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT - 2;
            boolean selected = entry.id.equals(selectedId);
            context.method_25294(x, rowY, x + w, rowY + ROW_HEIGHT - 2, selected ? 0xAA334A5F : hovered ? 0x77313A48 : 0x55212833);
            context.method_49601(x, rowY, w, ROW_HEIGHT - 2, selected ? 0xFFE0B65A : 0x553C4A58);
            // The name is trimmed to leave 152 pixels on the right. The identifier gets 140 of
            // them, drawn from w - 146.
            context.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(entry.name, w - 152)), x + 6, rowY + 6, 0xFFFFFFFF);
            context.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(entry.id, 140)).method_27692(class_124.field_1080), x + w - 146, rowY + 6, 0xFF9EACB9);
            row++;
        }
        context.method_44380();
        if (entries.isEmpty()) {
            context.method_27535(this.field_22793, class_2561.method_43470("No matches").method_27692(class_124.field_1080), x + 6, y + 8, 0xFF9EACB9);
        }
    }

    private boolean clickList(double mouseX, double mouseY) {
        int x = listX();
        int y = listY();
        int w = listW();
        int h = listH();
        if (mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + h) return false;
        // Turns the click into a row index using the same offset as drawList. Example: a click 50
        // px below listY with scroll 22 gives (50+22)/22 = 3, the fourth row. The 2-pixel gap
        // below each row counts as part of that row.
        int index = (int) ((mouseY - y + scroll) / ROW_HEIGHT);
        List<Entry> entries = filteredEntries();
        if (index < 0 || index >= entries.size()) return false;
        selectedId = entries.get(index).id;
        syncWidgetState();
        return true;
    }

    private int maxScroll() {
        // Total list height minus the visible height, never negative. It is recomputed from the
        // current filter on every call.
        return Math.max(0, filteredEntries().size() * ROW_HEIGHT - listH());
    }

    private void selectTargetType(String type) {
        // Re-selecting the current type keeps the selection. Switching types clears the selection,
        // scroll and search text, because ids from the other registry would not match.
        if (!targetType.equals(type)) {
            targetType = type;
            selectedId = "";
            scroll = 0;
            if (searchField != null) searchField.method_1852("");
        }
        syncWidgetState();
    }

    private void selectEnabled(boolean enabled) {
        setting = "enabled";
        enabledValue = enabled;
        // Keeps the hidden value field's text at 1 or 0. selectNumeric later reads that text
        // through parseValue.
        if (valueField != null) valueField.method_1852(enabled ? "1" : "0");
        syncWidgetState();
    }

    private void selectNumeric(String newSetting, int fallback) {
        setting = newSetting;
        // setting has already been switched, so parseValue reads the field text. A value of 1 or
        // less is replaced by the fallback. Example: after Enable the field holds "1", so picking
        // Set Chance changes it to "100", while a typed "40" is kept.
        if (valueField != null && parseValue() <= 1) valueField.method_1852(String.valueOf(fallback));
        syncWidgetState();
    }

    private void syncWidgetState() {
        // The null guards let this run before method_25426 has created the widgets.
        if (roleButton != null) roleButton.method_25355(class_2561.method_43470(targetType.equals("role") ? "> Role" : "Role"));
        if (modifierButton != null) modifierButton.method_25355(class_2561.method_43470(targetType.equals("modifier") ? "> Modifier" : "Modifier"));
        if (enableButton != null) enableButton.method_25355(class_2561.method_43470(setting.equals("enabled") && enabledValue ? "> Enable" : "Enable"));
        if (disableButton != null) disableButton.method_25355(class_2561.method_43470(setting.equals("enabled") && !enabledValue ? "> Disable" : "Disable"));
        if (chanceButton != null) chanceButton.method_25355(class_2561.method_43470(setting.equals("chance") ? "> Set Chance" : "Set Chance"));
        if (amountButton != null) amountButton.method_25355(class_2561.method_43470(setting.equals("amount") ? "> Set Amount" : "Set Amount"));
        boolean numeric = setting.equals("chance") || setting.equals("amount");
        if (valueField != null) {
            valueField.field_22764 = numeric;
            valueField.field_22763 = numeric;
        }
        // The submit button stays disabled until a list entry is picked.
        if (submitButton != null) submitButton.field_22763 = !selectedId.isBlank();
    }

    private int cardW() {
        // Example: a width of 400 gives min(560, 368) = 368, and cardX then centres it at
        // (400-368)/2 = 16.
        return Math.min(560, this.field_22789 - 32);
    }

    private int cardH() {
        return Math.min(360, this.field_22790 - 28);
    }

    private int cardX() {
        return (this.field_22789 - cardW()) / 2;
    }

    private int cardY() {
        // Keeps at least 14 pixels above the card. For a height of 300, cardH is 272 and cardY is
        // max(14, 14) = 14.
        return Math.max(14, (this.field_22790 - cardH()) / 2);
    }

    private int listX() {
        return cardX() + 18;
    }

    private int listY() {
        return cardY() + 122;
    }

    private int listW() {
        return cardW() - 36;
    }

    private int listH() {
        // The list fills the space between the search field and the "Change" row, which works out
        // to cardH - 214 pixels. At least 68 is kept: a 360 card gives 146, and a 272 card would
        // give 58, which is raised to 68.
        return Math.max(68, cardY() + cardH() - 92 - listY());
    }

    private List<Entry> filteredEntries() {
        // The query is lowercased and trimmed, so matching ignores case and surrounding spaces.
        String query = searchField == null ? "" : searchField.method_1882().toLowerCase(Locale.ROOT).trim();
        List<Entry> out = new ArrayList<>();
        if (targetType.equals("role")) {
            for (Role role : WatheRoles.ROLES) {
                // Null roles and roles with a null identifier are skipped rather than listed.
                if (role == null || role.identifier() == null) continue;
                addIfMatches(out, role.identifier().toString(), query);
            }
        } else {
            for (Modifier modifier : HMLModifiers.MODIFIERS) {
                if (modifier == null || modifier.identifier() == null) continue;
                addIfMatches(out, modifier.identifier().toString(), query);
            }
        }
        // Sorted by display label, not by id. Both drawing and clicking use this order.
        out.sort(Comparator.comparing(entry -> entry.name));
        return out;
    }

    private void addIfMatches(List<Entry> entries, String id, String query) {
        String name = label(id);
        // An entry matches when the query is blank or when the query appears in either the raw id
        // or the label.
        if (query.isBlank()
                || id.toLowerCase(Locale.ROOT).contains(query)
                || name.toLowerCase(Locale.ROOT).contains(query)) {
            entries.add(new Entry(id, name));
        }
    }

    /**
     * Turns an identifier into a title-cased label. Example: "mod:night-owl" drops "mod:", becomes
     * "night_owl", splits to "night" and "owl", and yields "Night Owl". Empty parts from doubled
     * separators are skipped. If nothing remains, the raw id is returned.
     */
    private static String label(String id) {
        String path = id;
        int colon = path.indexOf(':');
        // The prefix is dropped only when something follows the colon, so "mod:" keeps its full
        // text.
        if (colon >= 0 && colon + 1 < path.length()) path = path.substring(colon + 1);
        String[] parts = path.replace('-', '_').split("_");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(part.substring(0, 1).toUpperCase(Locale.ROOT));
            if (part.length() > 1) out.append(part.substring(1));
        }
        return out.isEmpty() ? id : out.toString();
    }

    /**
     * id is the full identifier sent in the payload; name is the label shown and sorted on.
     */
    private record Entry(String id, String name) {}
}
