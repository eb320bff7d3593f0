/*
 * Registers a "gexpress" menu entry whose factory builds a submenu of actions, including some only
 * when GexpressOptionsScreen permission checks pass. Each action opens its destination behind a
 * loading transition, with the screen showing at click time as parent. The settings button builds
 * the client category editor through GexpressGlibEditor inside a loading transition of its own.
 */
package dev.mapselect.client.screen;

import io.github.galrinia.glib.api.client.menu.GlibMenuAction;
import io.github.galrinia.glib.api.client.menu.GlibMenuContributor;
import io.github.galrinia.glib.api.client.menu.GlibMenuRegistry;
import io.github.galrinia.glib.api.client.menu.GlibMenuScreen;
import io.github.galrinia.glib.api.client.ui.GlibLoadingTransitionScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class GexpressMenuContributor implements GlibMenuContributor {
	private static final int EXPRESS = -23987;
	private static final int PERSONAL = -10443270;
	private static final int SERVER = -8599134;

	public void register() {
		GlibMenuRegistry.register("gexpress", class_2561.method_43470("G'Express"),
				EXPRESS, 10, GexpressMenuContributor::workspace);
	}

	private static class_437 workspace(class_437 parent) {
		// Runs before the permission checks below; the action list is fixed each time this submenu
		// is built, so permission changes show only after it is built again.
		GexpressOptionsScreen.prepareForMenu();
		List<GlibMenuAction> actions = new ArrayList<>();
		actions.add(action("progression", "XP Roadmap", SERVER,
				() -> open("XP roadmap", SERVER, GexpressXpRoadmapCategory::createGlibScreen)));
		actions.add(action("bug_reports", "Bug Reports", -36467,
				() -> open("bug reports", -36467, GexpressBugReportsCategory::createGlibScreen)));
		if (GexpressOptionsScreen.canViewGameTab()) {
			actions.add(action("gameplay", "Gameplay", SERVER,
					() -> open("gameplay", SERVER, GexpressGameCategory::createGlibScreen)));
		}
		if (GexpressOptionsScreen.canViewPlayersTab()) {
			actions.add(action("players", "Players", -9967367,
					() -> open("players", -9967367,
							origin -> GexpressPlayersCategory.createGlibScreen(origin,
									GexpressOptionsScreen.canEditTags(), GexpressOptionsScreen.canManageProgression(),
									GexpressOptionsScreen.canManageEconomy()))));
		}
		if (GexpressOptionsScreen.canViewMapsTab()) {
			actions.add(action("maps", "Maps", -739232,
					() -> open("map library", -739232, GexpressPresetLibraryScreen::maps)));
		}
		if (GexpressOptionsScreen.canViewTrainCartsTab()) {
			actions.add(action("train_carts", "Train Carts", -2520065,
					() -> open("train-cart library", -2520065, GexpressPresetLibraryScreen::trainCarts)));
		}
		return GlibMenuScreen.submenu(parent, class_2561.method_43470("G'Express"),
				class_2561.method_43470("Play, customize, and manage G'Express."), actions,
				class_2561.method_43470("G'Express Settings"), GexpressMenuContributor::settings);
	}

	private static class_437 settings(class_437 parent) {
		// The client category and its editor are built inside the transition's supplier, and the
		// editor returns to the submenu's parent.
		return new GlibLoadingTransitionScreen(parent, "Loading client settings...", PERSONAL, () ->
				GexpressGlibEditor.screen(parent, "Client & HUD",
						"Client preferences, HUD, audio, and accessibility settings.",
						PERSONAL, GexpressClientCategory.build(parent, GexpressOptionsScreen.canEditGameTab(),
								GexpressOptionsScreen::stage)));
	}

	private static GlibMenuAction action(String id, String label, int accent, Runnable runnable) {
		return new GlibMenuAction(id, class_2561.method_43470(label), accent, runnable);
	}

	private static class_437 current() {
		return class_310.method_1551().field_1755;
	}

	private static void open(String label, int accent, Function<class_437, class_437> destination) {
		// The origin is captured before the transition opens, so the destination's parent is the
		// screen that was clicked on rather than whatever is current when the supplier runs.
		class_437 origin = current();
		GlibLoadingTransitionScreen.open(origin, "Loading " + label + "...", accent, () -> destination.apply(origin));
	}
}
