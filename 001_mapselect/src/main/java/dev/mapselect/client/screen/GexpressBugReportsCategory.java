/*
 * Builds a two-field report form whose send button does not send at once: it stages the send, so
 * the report goes out when the menu's save runs its staged changes. Each field keeps its text in
 * its own holder, filled from the initial value whenever the screen is built.
 */
package dev.mapselect.client.screen;

import static dev.mapselect.client.screen.GexpressOptionsScreen.group;
import static dev.mapselect.client.screen.GexpressOptionsScreen.text;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.gui.controllers.string.StringController;
import dev.mapselect.network.bugreport.BugReportSubmitPayload;

import java.util.List;

import net.minecraft.class_437;

/**
 * A bug report form: a category and a description, sent to the server, which passes the report on
 * to the Discord bot and answers in the chat.
 */
final class GexpressBugReportsCategory {
    private static final int ACCENT = -36467;

    private GexpressBugReportsCategory() {
    }

    static class_437 createGlibScreen(class_437 parent) {
        Option<String> category = field("Category", "What the bug is about, such as ui or gameplay.", "general");
        Option<String> message = field("Description", "What happened, and what you expected.", "");
        // The payload is built inside the staged change, so it carries the fields' pending values
        // at save time, not their values at the moment Send is pressed.
        ButtonOption send = ButtonOption.of(text("Send report"), OptionDescription.of(text("Sends the report to the server.")),
                text("Send"), true, (screen, button) -> GexpressOptionsScreen.stage(() -> GexpressOptionsScreen.send(
                        new BugReportSubmitPayload(category.pendingValue(), message.pendingValue()))));
        return GexpressGlibEditor.screen(parent, "Bug Reports", "Tell the server's team about a bug.", ACCENT,
                ConfigCategory.of(text("Bug Reports"), text("Report a bug"), List.of(group("New report", List.of(category, message, send)))));
    }

    private static Option<String> field(String name, String description, String initial) {
        // A one-element array lets the getter and setter lambdas share a value that changes, which
        // a captured local variable cannot do.
        String[] kept = {initial};
        return Option.of(text(name), OptionDescription.of(text(description)), true, () -> kept[0], value -> kept[0] = value,
                StringController::new);
    }
}
