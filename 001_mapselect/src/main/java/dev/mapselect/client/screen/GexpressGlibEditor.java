/*
 * Builds settings editor screens from YACL option groups, turning each group into a section and
 * each option into an entry whose kind depends on its controller. The public overloads gather
 * every option from all sources up front, so that save applies each of them and then calls
 * GexpressOptionsScreen.finishGlibSave. Each edit goes through the option's pending value and then
 * calls requestGlibAutosave. List groups become a summary section whose button opens a separate
 * editor that rebuilds itself after each add or remove.
 */
package dev.mapselect.client.screen;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.ListOption;
import dev.isxander.yacl3.api.ListOptionEntry;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.controllers.BooleanController;
import dev.isxander.yacl3.gui.controllers.cycling.ICyclingController;
import dev.isxander.yacl3.gui.controllers.slider.ISliderController;
import dev.isxander.yacl3.gui.controllers.string.IStringController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

final class GexpressGlibEditor {
	/**
	 * Holds one page's title, subtitle and groups; the compact constructor turns null groups into
	 * an empty list and otherwise copies them, so later changes to the caller's list do not reach
	 * the page.
	 */
	record PageSource(class_2561 title, class_2561 subtitle, List<OptionGroup> groups) {
		PageSource {
			groups = groups == null ? List.of() : List.copyOf(groups);
		}
	}

	private GexpressGlibEditor() {
	}

	static class_437 screen(class_437 parent, String title, String subtitle, int accent, ConfigCategory category) {
		// Groups without any showable option are dropped here, and the category's name and tooltip
		// become the single page's title and subtitle.
		List<OptionGroup> groups = category.groups().stream().filter(GexpressGlibEditor::hasContent).toList();
		return screen(parent, title, subtitle, accent, List.of(new PageSource(category.name(), category.tooltip(), groups)));
	}

	static class_437 screen(class_437 parent, String title, String subtitle, int accent, List<PageSource> sources) {
		// The set is collected before the builder runs so the save lambda works on a fixed set;
		// the LinkedHashSet keeps first-seen order and applies an option shared by several groups
		// or pages only once.
		Set<Option<?>> trackedOptions = collectOptions(sources);
		GexpressSettingsEditorScreen.Builder builder = GexpressSettingsEditorScreen
				.builder(parent, class_2561.method_43470(title))
				.subtitle(class_2561.method_43470(subtitle))
				.accentColor(accent)
				.liveChanges()
				.onSave(() -> {
					for (Option<?> option : trackedOptions) {
						option.applyValue();
					}
					GexpressOptionsScreen.finishGlibSave();
				});
		for (PageSource source : sources) {
			builder.page(toPage(source, accent));
		}
		return builder.build();
	}

	private static GexpressSettingsEditorScreen.Page toPage(PageSource source, int accent) {
		List<GexpressSettingsEditorScreen.Section> sections = new ArrayList<>();
		// Groups are checked with hasContent again because sources passed straight to the list
		// overload are not pre-filtered.
		for (OptionGroup group : source.groups()) {
			if (!hasContent(group)) {
				continue;
			}
			if (group instanceof ListOption<?> list) {
				sections.add(listSection(list, accent));
				continue;
			}
			List<GexpressSettingsEditorScreen.Entry> entries = new ArrayList<>();
			for (Option<?> option : group.options()) {
				// Uses the inverse of the hasContent test, so any group that passes hasContent
				// yields at least one entry here.
				if (OptionVisibility.isHidden(option) && !OptionVisibility.hasSearchAlias(option)) {
					continue;
				}
				entries.add(toEntry(option, accent));
			}
			// A group with a blank name is titled with the page title instead.
			class_2561 sectionTitle = group.name().getString().isBlank() ? source.title() : group.name();
			sections.add(new GexpressSettingsEditorScreen.Section(sectionTitle, groupDescription(group), entries));
		}
		// When every group was skipped, the page still gets one section holding a label whose
		// availability supplier returns false.
		if (sections.isEmpty()) {
			sections.add(new GexpressSettingsEditorScreen.Section(source.title(), source.subtitle(), List.of(
					new GexpressSettingsEditorScreen.LabelEntry(class_2561.method_43470("No settings available"),
							class_2561.method_43473(),
							() -> false))));
		}
		return new GexpressSettingsEditorScreen.Page(source.title(), source.subtitle(), sections);
	}

	private static GexpressSettingsEditorScreen.Section listSection(ListOption<?> list, int accent) {
		// The count is read once, when the section is built, so for example "3 configured entries"
		// stays unchanged until the section is rebuilt.
		List<GexpressSettingsEditorScreen.Entry> entries = List.of(
				new GexpressSettingsEditorScreen.LabelEntry(
						class_2561.method_43470(list.numberOfEntries() + " configured entries"),
						groupDescription(list),
						list::available),
				new GexpressSettingsEditorScreen.ActionEntry(list.name(),
						groupDescription(list),
						list::available,
						class_2561.method_43470("Edit List"),
						() -> openListEditor(list, accent)));
		return new GexpressSettingsEditorScreen.Section(list.name(), groupDescription(list), entries);
	}

	private static void openListEditor(ListOption<?> rawList, int accent) {
		// Passes the screen showing at click time as parent, so leaving the list editor returns to
		// it.
		openListEditor(rawList, accent, class_310.method_1551().field_1755);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void openListEditor(ListOption<?> rawList, int accent, class_437 parent) {
		ListOption list = rawList;
		List<GexpressSettingsEditorScreen.Entry> entries = new ArrayList<>();
		// Each entry is followed by its own Remove action with a 1-based label; with a minimum of
		// 1 and one entry, Remove is unavailable, and Add is unavailable once the count reaches
		// the maximum.
		for (int index = 0; index < list.options().size(); index++) {
			ListOptionEntry entry = (ListOptionEntry) list.options().get(index);
			int entryIndex = index;
			entries.add(toEntry(entry, accent));
			entries.add(new GexpressSettingsEditorScreen.ActionEntry(class_2561.method_43470("Remove entry " + (entryIndex + 1)),
					class_2561.method_43473(),
					() -> list.numberOfEntries() > list.minimumNumberOfEntries(),
					class_2561.method_43470("Remove"),
					() -> {
						list.removeEntry(entry);
						GexpressOptionsScreen.requestGlibAutosave(list);
						// Reopen so the entry list reflects the change
						openListEditor(list, accent, parent);
					}));
		}
		entries.add(new GexpressSettingsEditorScreen.ActionEntry(class_2561.method_43470("Add entry"),
				class_2561.method_43473(),
				() -> list.numberOfEntries() < list.maximumNumberOfEntries(),
				class_2561.method_43470("Add"),
				() -> {
					list.insertNewEntry();
					GexpressOptionsScreen.requestGlibAutosave(list);
					openListEditor(list, accent, parent);
				}));
		GexpressSettingsEditorScreen screen = GexpressSettingsEditorScreen.builder(parent, list.name())
				.subtitle(groupDescription(list))
				.accentColor(accent)
				.liveChanges()
				.onSave(() -> {
					// This save applies only the list, unlike the page-level save, which applies
					// every tracked option.
					list.applyValue();
					GexpressOptionsScreen.finishGlibSave();
				})
				.page(new GexpressSettingsEditorScreen.Page(list.name(), groupDescription(list), List.of(
						new GexpressSettingsEditorScreen.Section(class_2561.method_43470("Entries"), class_2561.method_43473(), entries))))
				.build();
		class_310.method_1551().method_1507(screen);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static GexpressSettingsEditorScreen.Entry toEntry(Option<?> rawOption, int accent) {
		// Label and button options are checked before their controller is looked at; other options
		// are matched by controller type in a fixed order, and any unmatched controller falls
		// through to a read-only label.
		if (rawOption instanceof LabelOption label) {
			return new GexpressSettingsEditorScreen.LabelEntry(label.label(), optionDescription(label), () -> true);
		}
		if (rawOption instanceof ButtonOption button) {
			return new GexpressSettingsEditorScreen.ActionEntry(button.name(), optionDescription(button),
					button::available,
					button.controller().formatValue(),
					() -> {
						// The action is called with null as its first argument, and an autosave is
						// then requested for the button.
						button.action().accept(null, button);
						GexpressOptionsScreen.requestGlibAutosave(button);
					});
		}
		Option option = rawOption;
		Object controller = option.controller();
		if (controller instanceof BooleanController booleanController) {
			return new GexpressSettingsEditorScreen.ToggleEntry(option.name(), optionDescription(option),
					option::available,
					() -> (Boolean) option.pendingValue(),
					value -> {
						option.requestSet(value);
						GexpressOptionsScreen.requestGlibAutosave(option);
					},
					value -> booleanController.formatValue());
		}
		if (controller instanceof ICyclingController cycling) {
			return new GexpressSettingsEditorScreen.CycleEntry(option.name(), optionDescription(option),
					option::available,
					((Controller) cycling)::formatValue,
					() -> {
						// The floor of 1 keeps the modulo away from division by zero; with length
						// 3 and pending 2, (2 + 1) % 3 = 0 wraps to the first value.
						int length = Math.max(1, cycling.getCycleLength());
						cycling.setPendingValue((cycling.getPendingValue() + 1) % length);
						GexpressOptionsScreen.requestGlibAutosave(option);
					});
		}
		if (controller instanceof ISliderController slider) {
			return new GexpressSettingsEditorScreen.SliderEntry(option.name(), optionDescription(option),
					option::available,
					slider::pendingValue,
					value -> {
						slider.setPendingValue(value);
						GexpressOptionsScreen.requestGlibAutosave(option);
					},
					value -> slider.formatValue(),
					slider.min(),
					slider.max());
		}
		if (controller instanceof IStringController stringController) {
			return new GexpressSettingsEditorScreen.TextEntry(option.name(), optionDescription(option),
					option::available,
					stringController::getString,
					value -> {
						stringController.setFromString(value);
						GexpressOptionsScreen.requestGlibAutosave(option);
					},
					stringController::isInputValid,
					4096);
		}
		return new GexpressSettingsEditorScreen.LabelEntry(option.name(),
				option.controller().formatValue(),
				option::available);
	}

	/**
	 * A list is added as one option rather than as its entries, while other groups add every
	 * option, including hidden ones and groups that toPage skips, so save applies those too.
	 */
	private static Set<Option<?>> collectOptions(List<PageSource> sources) {
		Set<Option<?>> options = new LinkedHashSet<>();
		for (PageSource source : sources) {
			for (OptionGroup group : source.groups()) {
				if (group instanceof ListOption<?> list) {
					options.add(list);
				} else {
					options.addAll(group.options());
				}
			}
		}
		return options;
	}

	private static boolean hasContent(OptionGroup group) {
		// A list counts as content even when empty, so it always gets a section with an Add path.
		if (group instanceof ListOption<?>) {
			return true;
		}
		for (Option<?> option : group.options()) {
			if (!OptionVisibility.isHidden(option) || OptionVisibility.hasSearchAlias(option)) {
				return true;
			}
		}
		return false;
	}

	private static class_2561 groupDescription(OptionGroup group) {
		// Any RuntimeException from description() or text() falls back to
		// class_2561.method_43473(), so a failing description does not stop the screen from being
		// built.
		try {
			return group.description().text();
		} catch (RuntimeException ignored) {
			return class_2561.method_43473();
		}
	}

	private static class_2561 optionDescription(Option<?> option) {
		try {
			return option.description().text();
		} catch (RuntimeException ignored) {
			return class_2561.method_43473();
		}
	}
}
