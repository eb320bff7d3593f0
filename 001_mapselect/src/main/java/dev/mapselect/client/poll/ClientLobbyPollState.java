/*
 * Tracks the lobby poll status sent by the server and decides whether the vote screen is opened,
 * refreshed, closed or collapsed into a small tab on the right edge. Status packets reach
 * applyStatus, which updates the static current, minimized and activeSignature fields that every
 * other method reads. While a poll is active and the vote screen is not showing, the tab is drawn
 * over other screens and on the HUD when no screen is open. A left click on the tab reopens the
 * vote screen. None of this runs until register is called.
 */
package dev.mapselect.client.poll;

import dev.mapselect.client.screen.LobbyPollBuilderScreen;
import dev.mapselect.client.screen.LobbyPollVoteScreen;
import dev.mapselect.network.poll.LobbyPollBuilderOpenPayload;
import dev.mapselect.network.poll.LobbyPollStatusPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

public final class ClientLobbyPollState {
	private static final int TAB_W = 18;
	private static final int TAB_H = 42;
	/**
	 * Starts as an inactive placeholder so current() and the tab checks never see null before the
	 * first status arrives.
	 */
	private static LobbyPollStatusPayload current = new LobbyPollStatusPayload(false, "", "", 0, 0, 0, 0);
	private static boolean minimized;
	/**
	 * Title and details of the poll last seen, or empty while no poll is active.
	 */
	private static String activeSignature = "";

	private ClientLobbyPollState() {
	}

	public static void register() {
		// Each handler defers its work through execute so screen changes and state updates run on
		// the client's main thread.
		ClientPlayNetworking.registerGlobalReceiver(LobbyPollBuilderOpenPayload.ID, (payload, context) -> context.client().execute(() -> context.client().method_1507(new LobbyPollBuilderScreen(context.client().field_1755))));
		ClientPlayNetworking.registerGlobalReceiver(LobbyPollStatusPayload.ID, (payload, context) -> context.client().execute(() -> applyStatus(context.client(), payload)));
		HudRenderCallback.EVENT.register(ClientLobbyPollState::renderHud);
		// Hooks are attached to every screen after it initializes, so the tab appears over any
		// open screen and not only on the HUD.
		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			ScreenEvents.afterRender(screen).register((renderedScreen, context, mouseX, mouseY, tickDelta) -> renderPersistentTab(context, mouseX, mouseY));
			// A click consumed by the tab must not reach the underlying screen
			ScreenMouseEvents.allowMouseClick(screen).register((clickedScreen, mouseX, mouseY, button) -> !tryOpenFromTab(mouseX, mouseY, button, client.method_22683().method_4486(), client.method_22683().method_4502()));
		});
	}

	public static LobbyPollStatusPayload current() {
		return current;
	}

	/**
	 * Example: a status with the same title and details as before keeps minimized as it was, while
	 * changed details clear it and let the vote screen pop up.
	 */
	private static void applyStatus(class_310 client, LobbyPollStatusPayload payload) {
		String nextSignature = pollSignature(payload);
		// A different poll resets the minimized state so it pops up again
		if (!nextSignature.equals(activeSignature)) {
			activeSignature = nextSignature;
			minimized = false;
		}
		current = payload;
		class_437 screen = client.field_1755;
		// An ended poll clears both flags and closes the vote screen if it is showing, so the next
		// poll starts fresh.
		if (!payload.active()) {
			minimized = false;
			activeSignature = "";
			if (screen instanceof LobbyPollVoteScreen) {
				client.method_1507(null);
			}
			return;
		}
		// An open vote screen is updated in place. A new one opens only when no other screen is
		// open and the player has not minimized, otherwise the tab is the way back.
		if (screen instanceof LobbyPollVoteScreen voteScreen) {
			voteScreen.refresh(payload);
		} else if (!minimized && screen == null) {
			client.method_1507(new LobbyPollVoteScreen(payload));
		}
	}

	public static void hideVoteScreen(class_310 client) {
		minimizeVoteScreen(client);
	}

	/**
	 * Sets minimized before asking the open vote screen to play its minimize step.
	 */
	public static void minimizeVoteScreen(class_310 client) {
		minimized = true;
		if (client != null && client.field_1755 instanceof LobbyPollVoteScreen voteScreen) {
			voteScreen.beginMinimize();
		}
	}

	/**
	 * Closes only if the given screen is still the current one, so a screen that replaced it
	 * meanwhile is left alone.
	 */
	public static void finishMinimize(class_310 client, LobbyPollVoteScreen screen) {
		minimized = true;
		if (client != null && client.field_1755 == screen) {
			client.method_1507(null);
		}
	}

	public static void openVoteScreen(class_310 client) {
		if (client == null || !current.active()) {
			return;
		}
		minimized = false;
		client.method_1507(new LobbyPollVoteScreen(current));
	}

	public static boolean shouldRenderTab(class_310 client) {
		// Ignores minimized, so the tab also shows while a poll is active but another screen was
		// opened over it.
		return client != null && current.active() && !(client.field_1755 instanceof LobbyPollVoteScreen);
	}

	public static void renderPersistentTab(class_332 context, int mouseX, int mouseY) {
		class_310 client = class_310.method_1551();
		if (!shouldRenderTab(client)) {
			return;
		}
		// Example: an 854x480 area gives x = 854 - 18 = 836 and y = max(18, 240 - 21) = 219.
		int x = tabX(context.method_51421());
		int y = tabY(context.method_51443());
		boolean hovered = inside(mouseX, mouseY, x, y, TAB_W, TAB_H);
		context.method_25294(x, y, x + TAB_W, y + TAB_H, hovered ? 0xEE2D3846 : 0xDD151B24);
		context.method_49601(x, y, TAB_W, TAB_H, hovered ? 0xFFFFFFFF : 0xAAE7EEF8);
		context.method_27534(client.field_1772, class_2561.method_43470("<").method_27692(class_124.field_1067), x + TAB_W / 2, y + TAB_H / 2 - 4, 0xFFFFFFFF);
	}

	/**
	 * Only button 0 counts. Returns true when the vote screen was opened, which register turns
	 * into a blocked click.
	 */
	public static boolean tryOpenFromTab(double mouseX, double mouseY, int button, int width, int height) {
		class_310 client = class_310.method_1551();
		if (button != 0 || !shouldRenderTab(client)) {
			return false;
		}
		if (!inside(mouseX, mouseY, tabX(width), tabY(height), TAB_W, TAB_H)) {
			return false;
		}
		openVoteScreen(client);
		return true;
	}

	private static void renderHud(class_332 context, class_9779 tickCounter) {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1755 != null) {
			return;
		}
		// Minimum-value coordinates can never fall inside the tab, so the HUD copy is never drawn
		// as hovered.
		renderPersistentTab(context, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	private static int tabX(int width) {
		return width - TAB_W;
	}

	private static int tabY(int height) {
		// Keeps the tab at least 18 pixels from the top. A height of 40 would otherwise give -1.
		return Math.max(18, height / 2 - TAB_H / 2);
	}

	private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
		// Right and bottom edges are exclusive, so x + w itself is outside.
		return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
	}

	private static String pollSignature(LobbyPollStatusPayload payload) {
		if (payload == null || !payload.active()) {
			return "";
		}
		// Only the title and details identify a poll, so counts changing as votes arrive do not
		// reset minimized.
		return payload.title() + "\n" + payload.details();
	}
}
