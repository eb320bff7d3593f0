package dev.mapselect.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.mapselect.role.bombspecialist.C4PlacementPreset;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server's settings, kept in gexpress.json in the config folder. Exports are named copies of
 * that file in the gexpress-exports folder beside it. Every file carries configVersion; an older
 * file is migrated in memory when it is read, and a newer one is refused.
 */
public final class GexpressConfig {
    public static final int CURRENT_VERSION = 1;
    private static final Logger LOGGER = LoggerFactory.getLogger("gexpress");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Export names become file names, so only letters, digits, '_' and '-' are allowed.
     */
    private static final Pattern EXPORT_NAME = Pattern.compile("[A-Za-z0-9_-]{1,64}");
    private static final String EXPORT_SUFFIX = ".json";

    private static volatile Values values = new Values();

    private GexpressConfig() {
    }

    /**
     * How a pickup of a round item (knives, guns, keys and the like) is limited by the picker's
     * side during an active round. The side keys are "civilian", "neutral" and "killer".
     */
    public enum ItemPickupPolicy {
        CIVILIANS,
        CIVILIANS_NEUTRALS,
        CIVILIANS_NEUTRALS_KILLERS;

        public boolean allowsSide(String side) {
            return switch (side) {
                case "civilian" -> true;
                case "neutral" -> this != CIVILIANS;
                case "killer" -> this == CIVILIANS_NEUTRALS_KILLERS;
                default -> true;
            };
        }
    }

    /**
     * The outcome of a dry-run import: the file's own version and the version it migrates to.
     */
    public record ConfigImportPreview(int sourceVersion, int targetVersion) {
    }

    /**
     * The saved fields. Field names are the JSON keys; a key missing from a file keeps the
     * default given here.
     */
    private static final class Values {
        int configVersion = CURRENT_VERSION;
        int lobbyPollDurationSeconds = 60;
        int lobbyPollCooldownSeconds = 300;
        boolean useCustomRoleCounts = false;
        int playersPerKiller = 6;
        int playersPerNeutral = 8;
        int playersPerVigilante = 6;
        int maxKillerAmount = 2;
        int maxNeutralAmount = 2;
        int maxVigilanteAmount = 2;
        int doomsayerGuessesToWin = 3;
        boolean doomsayerDiesOnWrongGuess = false;
        int veteranMaxUses = 2;
        double altruistRange = 5.0D;
        int goldDrinkTrayPrice = 25;
        int thirstyDrinkLimit = 3;
        double shortSightedEntityRange = 16.0D;
        boolean lastStandEnabled = true;
        ItemPickupPolicy itemPickupPolicy = ItemPickupPolicy.CIVILIANS_NEUTRALS_KILLERS;
        boolean conversationEnabled = true;
        int conversationChancePercent = 25;
        int conversationDurationSeconds = 10;
        int conversationRadiusBlocks = 4;
        int conversationVerticalToleranceBlocks = 2;
        boolean puppetmasterCanKillOwnBody = false;
        /**
         * Tags given by UUID: OWNER, DEV, STAFF, HOST or TRUSTED.
         */
        Map<String, String> playerTags = new LinkedHashMap<>();
        /**
         * Command paths such as "admin.config" or "setup.checklist", each with the lowest tag
         * that may use it.
         */
        Map<String, String> commandPermissions = new LinkedHashMap<>();
        /**
         * The owner console bridge listens on this port; 0 keeps it off.
         */
        int consoleBridgePort = 0;
        String consoleBridgeSecret = "";
        /**
         * The Discord bot endpoint that announces automatic games and keeps bug reports, such as
         * "http://localhost:8124"; empty keeps both off.
         */
        String discordBotEndpoint = "";
        String discordBotSecret = "";
        /**
         * Where C4 models sit; each charge and carrier takes one by its UUID.
         */
        List<C4PlacementPreset> c4PlacementPresets = new ArrayList<>(List.of(C4PlacementPreset.DEFAULT));
    }

    /**
     * Reads gexpress.json, or writes the defaults when there is none. A file that cannot be read
     * leaves the defaults in place and is not overwritten.
     */
    public static void load() {
        Path path = configPath();
        try {
            if (Files.exists(path)) {
                values = read(path).values();
            } else {
                values = new Values();
                save();
            }
        } catch (IOException | IllegalStateException e) {
            LOGGER.error("Could not load {}; using the defaults", path, e);
            values = new Values();
        }
    }

    /**
     * Writes the current values to gexpress.json. A failed write is an IllegalStateException.
     */
    public static void save() {
        try {
            write(configPath(), values);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + configPath().getFileName() + ": " + e.getMessage(), e);
        }
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("gexpress.json");
    }

    public static Path exportFile(String name) {
        return configPath().resolveSibling("gexpress-exports").resolve(name + EXPORT_SUFFIX);
    }

    public static boolean isValidExportName(String name) {
        return name != null && EXPORT_NAME.matcher(name).matches();
    }

    /**
     * Writes the current config under a new export name; an existing export is kept and refused.
     */
    public static Path exportConfig(String name) throws IOException {
        return exportConfig(name, false);
    }

    /**
     * With replace, an existing export is first copied to name.json.bak, which the export list
     * does not show.
     */
    public static Path exportConfig(String name, boolean replace) throws IOException {
        Path file = checkedExportFile(name);
        if (Files.exists(file)) {
            if (!replace) {
                throw new IOException("Config export '" + name + "' already exists. Add 'replace confirm' to overwrite it.");
            }
            Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        }
        write(file, values);
        return file;
    }

    /**
     * Replaces the current config with the export, migrated to the current version, and saves it.
     */
    public static void importConfig(String name) throws IOException {
        Values imported = read(existingExport(name)).values();
        values = imported;
        try {
            save();
        } catch (IllegalStateException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static ConfigImportPreview previewImportConfig(String name) throws IOException {
        Read read = read(existingExport(name));
        return new ConfigImportPreview(read.sourceVersion(), read.values().configVersion);
    }

    /**
     * The export names, sorted. A missing exports folder is an empty list.
     */
    public static List<String> listConfigExports() throws IOException {
        Path folder = exportFile("x").getParent();
        List<String> names = new ArrayList<>();
        if (!Files.isDirectory(folder)) return names;
        try (Stream<Path> files = Files.list(folder)) {
            files.map(file -> file.getFileName().toString())
                    .filter(file -> file.endsWith(EXPORT_SUFFIX))
                    .map(file -> file.substring(0, file.length() - EXPORT_SUFFIX.length()))
                    .filter(GexpressConfig::isValidExportName)
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .forEach(names::add);
        }
        return names;
    }

    private static Path checkedExportFile(String name) throws IOException {
        if (!isValidExportName(name)) throw new IOException("Invalid config export name '" + name + "'.");
        return exportFile(name);
    }

    private static Path existingExport(String name) throws IOException {
        Path file = checkedExportFile(name);
        if (!Files.exists(file)) throw new IOException(file.getFileName() + " does not exist.");
        return file;
    }

    private record Read(int sourceVersion, Values values) {
    }

    /**
     * A file without configVersion is version 0, from before versions were written. Migration
     * fills the keys a version lacks with their defaults and stamps the current version.
     */
    private static Read read(Path file) throws IOException {
        try {
            JsonElement element = JsonParser.parseString(Files.readString(file));
            if (!element.isJsonObject()) throw new IOException(file.getFileName() + " is not a JSON object.");
            JsonObject json = element.getAsJsonObject();
            int version = json.has("configVersion") ? json.get("configVersion").getAsInt() : 0;
            if (version > CURRENT_VERSION) {
                throw new IOException(file.getFileName() + " has config version " + version
                        + ", newer than this server's " + CURRENT_VERSION + ".");
            }
            Values read = GSON.fromJson(json, Values.class);
            read.configVersion = CURRENT_VERSION;
            if (read.playerTags == null) read.playerTags = new LinkedHashMap<>();
            if (read.commandPermissions == null) read.commandPermissions = new LinkedHashMap<>();
            if (read.itemPickupPolicy == null) read.itemPickupPolicy = ItemPickupPolicy.CIVILIANS_NEUTRALS_KILLERS;
            if (read.consoleBridgeSecret == null) read.consoleBridgeSecret = "";
            if (read.discordBotEndpoint == null) read.discordBotEndpoint = "";
            if (read.discordBotSecret == null) read.discordBotSecret = "";
            if (read.c4PlacementPresets == null) read.c4PlacementPresets = new ArrayList<>(List.of(C4PlacementPreset.DEFAULT));
            return new Read(version, read);
        } catch (JsonParseException | NumberFormatException | UnsupportedOperationException e) {
            throw new IOException(file.getFileName() + " is not a valid config: " + e.getMessage(), e);
        }
    }

    private static void write(Path file, Values written) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(written));
    }

    public static int getLobbyPollDurationSeconds() {
        return values.lobbyPollDurationSeconds;
    }

    public static int getLobbyPollCooldownSeconds() {
        return values.lobbyPollCooldownSeconds;
    }

    public static boolean useCustomRoleCounts() {
        return values.useCustomRoleCounts;
    }

    public static int getPlayersPerKiller() {
        return values.playersPerKiller;
    }

    public static int getPlayersPerNeutral() {
        return values.playersPerNeutral;
    }

    public static int getPlayersPerVigilante() {
        return values.playersPerVigilante;
    }

    public static int getMaxKillerAmount() {
        return values.maxKillerAmount;
    }

    public static int getMaxNeutralAmount() {
        return values.maxNeutralAmount;
    }

    public static int getMaxVigilanteAmount() {
        return values.maxVigilanteAmount;
    }

    public static int getDoomsayerGuessesToWin() {
        return values.doomsayerGuessesToWin;
    }

    public static boolean doesDoomsayerDieOnWrongGuess() {
        return values.doomsayerDiesOnWrongGuess;
    }

    public static int getVeteranMaxUses() {
        return values.veteranMaxUses;
    }

    public static double getAltruistRange() {
        return values.altruistRange;
    }

    public static int getGoldDrinkTrayPrice() {
        return values.goldDrinkTrayPrice;
    }

    public static int getThirstyDrinkLimit() {
        return values.thirstyDrinkLimit;
    }

    public static double getShortSightedEntityRange() {
        return values.shortSightedEntityRange;
    }

    /**
     * In memory; save() writes it. The client's settings editor sets it, as its client draws by it.
     */
    public static void setShortSightedEntityRange(double range) {
        values.shortSightedEntityRange = range;
    }

    public static boolean isLastStandEnabled() {
        return values.lastStandEnabled;
    }

    /**
     * In memory; save() writes it. The client's settings editor sets it, as its client draws by it.
     */
    public static void setLastStandEnabled(boolean enabled) {
        values.lastStandEnabled = enabled;
    }

    public static ItemPickupPolicy getItemPickupPolicy() {
        return values.itemPickupPolicy;
    }

    public static boolean isConversationEnabled() {
        return values.conversationEnabled;
    }

    public static int getConversationChancePercent() {
        return values.conversationChancePercent;
    }

    public static int getConversationDurationSeconds() {
        return values.conversationDurationSeconds;
    }

    public static int getConversationRadiusBlocks() {
        return values.conversationRadiusBlocks;
    }

    public static int getConversationVerticalToleranceBlocks() {
        return values.conversationVerticalToleranceBlocks;
    }

    public static boolean canPuppetmasterKillOwnBody() {
        return values.puppetmasterCanKillOwnBody;
    }

    /**
     * The tag the config gives a player, by UUID string, or null.
     */
    public static String getPlayerTag(String uuid) {
        return values.playerTags.get(uuid);
    }

    public static Map<String, String> getCommandPermissions() {
        return Map.copyOf(values.commandPermissions);
    }

    public static int getConsoleBridgePort() {
        return values.consoleBridgePort;
    }

    public static String getConsoleBridgeSecret() {
        return values.consoleBridgeSecret;
    }

    public static String getDiscordBotEndpoint() {
        return values.discordBotEndpoint;
    }

    public static String getDiscordBotSecret() {
        return values.discordBotSecret;
    }

    public static int getC4PlacementPresetCount() {
        return values.c4PlacementPresets.size();
    }

    /**
     * The preset at the index, counted round the list; the default one when the list is empty.
     */
    public static C4PlacementPreset getC4PlacementPreset(int index) {
        List<C4PlacementPreset> presets = values.c4PlacementPresets;
        return presets.isEmpty() ? C4PlacementPreset.DEFAULT : presets.get(Math.floorMod(index, presets.size()));
    }
}
