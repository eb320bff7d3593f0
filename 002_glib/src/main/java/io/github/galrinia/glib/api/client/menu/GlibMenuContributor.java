package io.github.galrinia.glib.api.client.menu;

/**
 * A mod's part of the G'Lib menu. Mods name their contributor in fabric.mod.json under the
 * entrypoint key GlibMenuRegistry.CONTRIBUTOR_ENTRYPOINT; G'Lib creates it with its no-argument
 * constructor and calls register once, when the client starts.
 */
public interface GlibMenuContributor {
    /** Registers the mod's entries with GlibMenuRegistry. */
    void register();
}
