/*
 * Holds process-wide SDK state in static fields behind a single INSTANCE: the engine, app
 * settings, current player and role, language, feature flags, and three helpers created lazily on
 * first use. ConfigValues, StorageAccess and the factories read back through INSTANCE. For that
 * reason setApp must run before getDomainConfig, and before any stored or configured value can be
 * non-empty. ClientInfo and EventTracker are each built once from the state current at first
 * access; prepareClient then refreshes a few ClientInfo fields on every call.
 */
package app.config;

import app.zenvario.SdkEngine;
import app.async.ServerSettings;
import app.tracking.EventTracker;

import games.damo.albedor.entities.AdTokenSettings;
import games.damo.albedor.entities.AppConfig;
import games.damo.albedor.entities.ClientInfo;
import games.damo.albedor.entities.GameRole;
import games.damo.albedor.entities.JsonCodec;
import games.damo.albedor.entities.Player;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlinx.serialization.json.JsonElement;

import java.util.List;

public final class SdkSession {
    public static final SdkSession INSTANCE = new SdkSession();
    /**
     * Read by UrlConfig's static initializer once, and by EventLogEndpoints on every call.
     */
    private static boolean sandboxEnabled;
    private static boolean logEnabled;
    /**
     * Cache for getDomainConfig; it stays null until a call succeeds in decrypting and parsing.
     */
    private static JsonElement domainConfig;
    private static SdkEngine app;
    private static AppConfig appSettings;
    private static Player currentPlayer;
    private static GameRole userProfile;
    private static Language language;
    /**
     * The three Lazy delegates use LazyKt.lazy's default synchronized mode, so each factory's
     * invoke() runs at most once, even when first access is concurrent.
     */
    private static final Lazy preferences$delegate;
    private static final ConfigValues configValues;
    private static final Lazy clientInfo$delegate;
    private static final Lazy networkService$delegate;
    private static boolean analyticsEnabled;
    private static final List<String> patternStrings;

    private SdkSession() {
    }

    private final ClientInfo getClientInfo() {
        return (ClientInfo) clientInfo$delegate.getValue();
    }

    public final void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public final void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    public final void setApp(SdkEngine engine) {
        app = engine;
    }

    public final void setAppSettings(AppConfig settings) {
        appSettings = settings;
    }

    public final void setSandboxEnabled(boolean enabled) {
        sandboxEnabled = enabled;
    }

    /**
     * Drops the player and the role. With clearToken set, the token entry is overwritten with an
     * empty string rather than removed, and getStoredValue reads that back the same as an absent
     * key.
     */
    public final void clearSession(boolean clearToken) {
        currentPlayer = null;
        userProfile = null;
        if (clearToken) {
            getPreferences().putStoredValue("token_data", "");
        }

    }

    /**
     * Mutates and returns the one cached ClientInfo, so every caller shares the same object.
     * Language, adid and idfa reflect their current values, while the other fields keep the values
     * read at first access.
     */
    public final ClientInfo prepareClient() {
        getClientInfo().setGameLanguage(language.getCode());
        getClientInfo().setAdid(configValues.getConfigValue("adid"));
        getClientInfo().setIdfa(configValues.getConfigValue("idfa"));
        return getClientInfo();
    }

    public final GameRole getUserProfile() {
        return userProfile;
    }

    public final Language getLanguage() {
        return language;
    }

    public final Player getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Falls back to an empty string when no player is set or its ID is null. getUserId and
     * getUserName fall back the same way when the role or its field is missing.
     */
    public final String getPlayerId() {
        Player player = currentPlayer;
        if (player != null) {
            String playerId = player.getPlayerId();
            if (playerId != null) {
                return playerId;
            }
        }

        return "";
    }

    public final String getUserId() {
        GameRole role = userProfile;
        if (role != null) {
            String roleId = role.getRoleID();
            if (roleId != null) {
                return roleId;
            }
        }

        return "";
    }

    public final String getUserName() {
        GameRole role = userProfile;
        if (role != null) {
            String serverId = role.getServerID();
            if (serverId != null) {
                return serverId;
            }
        }

        return "";
    }

    /**
     * Decrypts and parses the domain_config value on the first call and caches the JSON for later
     * calls. If decrypt or parsing throws, the cache stays null and the next call tries again.
     */
    public final JsonElement getDomainConfig() {
        if (domainConfig == null) {
            String encrypted = configValues.getConfigValue("domain_config");
            SdkEngine engine = app;
            // Precondition: setApp must have run first, or this throws a NullPointerException.
            if (engine == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            String decrypted = engine.getCrypto().decrypt(encrypted);
            domainConfig = JsonCodec.INSTANCE.getJson().parseToJsonElement(decrypted);
        }

        JsonElement config = domainConfig;
        if (config == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        return config;
    }

    public final boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public final UrlConfig getUrlConfig() {
        return UrlConfig.Companion.getInstance();
    }

    public final SdkEngine getApp() {
        return app;
    }

    public final int getSessionTimeout() {
        AppConfig settings = appSettings;
        return settings != null ? settings.getBatchPostSize() : 30;
    }

    public final ConfigValues getConfigValues() {
        return configValues;
    }

    public final StorageAccess getPreferences() {
        return (StorageAccess) preferences$delegate.getValue();
    }

    public final AppConfig getAppSettings() {
        return appSettings;
    }

    public final List<String> getPatternStrings() {
        return patternStrings;
    }

    /**
     * Returns null when the stored third-party-tokens entry is empty or absent, which includes the
     * case where no engine is set. Otherwise the entry is parsed as JSON, which throws on
     * malformed text.
     */
    public final AdTokenSettings getThirdPartySettings() {
        String stored = getPreferences().getStoredValue("third-party-tokens");
        boolean present;
        if (stored.length() > 0) {
            present = true;
        } else {
            present = false;
        }

        return present ? new AdTokenSettings(JsonCodec.INSTANCE.getJson().parseToJsonElement(stored)) : null;
    }

    public final ServerSettings getSettings() {
        SdkEngine engine = app;
        return engine != null ? engine.getCrypto() : null;
    }

    public final EventTracker getNetworkService() {
        return (EventTracker) networkService$delegate.getValue();
    }

    public final boolean isLogEnabled() {
        return logEnabled;
    }

    public final boolean isSandboxEnabled() {
        return sandboxEnabled;
    }

    public final void setUserProfile(GameRole role) {
        userProfile = role;
    }

    public final void setLanguage(Language value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        language = value;
    }

    public final void setCurrentPlayer(Player player) {
        currentPlayer = player;
    }

    static {
        preferences$delegate = LazyKt.lazy(StorageAccessFactory.INSTANCE);
        clientInfo$delegate = LazyKt.lazy(ClientInfoFactory.INSTANCE);
        networkService$delegate = LazyKt.lazy(NetworkServiceFactory.INSTANCE);
        // Defaults: the language starts as ENGLISH and analytics starts enabled, until the setters
        // change them.
        language = Language.ENGLISH;
        patternStrings = CollectionsKt.listOf(new String[] {"89", "56789", "bcdefgh", "CDEFGHIJ", "TUVWXYZ", "jklmn", "jklmnopqr", "123456789", "3456789", "KLMNOP", "1234567", "34567", "6789", "bcdefghijk", "45678", "tuvwxyz"});
        // configValues is assigned after the lazy delegates are created. This order works because
        // no factory runs until its delegate is first read.
        ConfigValues values = new ConfigValues();
        configValues = values;
        analyticsEnabled = true;
    }
}
