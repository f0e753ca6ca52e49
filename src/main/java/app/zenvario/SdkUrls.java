/*
 * Assembles the addresses of the SDK's web pages from SdkSession state. Each builder takes a base
 * and a path from the session's UrlConfig, passes the base through withScheme and appends query
 * parameters, often the shared set from buildCommonParams followed by buildLocaleParams. Each
 * builder returns an empty string when its base is empty. The licence getters read the app
 * settings instead. All entry points hang off the single Companion in shared and keep no state of
 * their own.
 */
package app.zenvario;

import app.config.SdkSession;
import app.config.UrlConfig;
import games.damo.albedor.entities.AppConfig;
import games.damo.albedor.entities.GameRole;
import games.damo.albedor.entities.LicenceConfig;
import games.damo.albedor.entities.Player;
import app.store.StoreHolder;
import app.util.DeviceUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SdkUrls {
    public static final Companion shared = new Companion(null);

    /**
     * The code is what buildBlockUrl sends as type, e.g. IP_BLOCK gives &type=3.
     */
    public enum BlockType {
        PLAYER_BLOCK(0),
        DEVICE_BLOCK(1),
        SUGGEST(2),
        IP_BLOCK(3);

        private final int code;

        BlockType(int i) {
            this.code = i;
        }

        public final int getCode() {
            return this.code;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Used only by the shared initializer, which passes null; it just runs the private
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The result has no leading separator, so it lands right after the configured path, which
         * must supply the ? or &. Only device_model is URL-encoded; the other config values are
         * inserted as read.
         */
        private final String buildCommonParams() {
            StoreHolder storeHolder = StoreHolder.INSTANCE;
            SdkSession sdk = SdkSession.INSTANCE;
            return "game_code=" + sdk.getConfigValues().getConfigValue("game_code") + "&platform=" + sdk.getConfigValues().getConfigValue("os") + "&device_id=" + sdk.getConfigValues().getConfigValue("deviceId") + "&phonebrand=" + DeviceUtils.urlEncode(sdk.getConfigValues().getConfigValue("device_model")) + "&game_version=" + sdk.getConfigValues().getConfigValue("client_version") + "&network_environment=" + sdk.getConfigValues().getConfigValue("network_environment") + "&sdk_version=7.13.4";
        }

        /**
         * Begins with &, so it has to follow buildCommonParams or another parameter.
         */
        private final String buildLocaleParams() {
            return "&language=" + SdkSession.INSTANCE.getLanguage().getCode() + "&locale=" + DeviceUtils.getCountryCode();
        }

        /**
         * Returns the secure licence address with a scheme, or an empty string when the app
         * settings, the terms or that value are missing or empty.
         */
        public final String getBannerUrl() {
            AppConfig appSettings = SdkSession.INSTANCE.getAppSettings();
            LicenceConfig dynamicTerms = appSettings == null ? null : appSettings.getDynamicTerms();
            String secureLicenceConfig = dynamicTerms != null ? dynamicTerms.getSecureLicenceConfig() : null;
            return (secureLicenceConfig == null || secureLicenceConfig.length() == 0) ? "" : withScheme(secureLicenceConfig);
        }

        /**
         * Joins the account base, the forgot-password path, the shared parameters and the locale
         * parameters; no player data is added.
         */
        public final String buildCustomerUrl() {
            UrlConfig urlConfig = SdkSession.INSTANCE.getUrlConfig();
            if (!(urlConfig.getAccountBase().length() > 0)) {
                return "";
            }
            return withScheme(urlConfig.getAccountBase()) + urlConfig.getForgotPasswordPath() + buildCommonParams() + buildLocaleParams();
        }

        /**
         * Returns the licence config as JSON, not an address; the text is empty only when the app
         * settings or terms are missing, and it is not passed through withScheme.
         */
        public final String getDisplayName() {
            AppConfig appSettings = SdkSession.INSTANCE.getAppSettings();
            LicenceConfig dynamicTerms = appSettings == null ? null : appSettings.getDynamicTerms();
            String userLicenceConfig = dynamicTerms != null ? dynamicTerms.toJson() : null;
            return userLicenceConfig == null ? "" : userLicenceConfig;
        }

        /**
         * The query here is merchant_shop_code from game_code, user_id from the session's player
         * id, and the OS name; the shared parameters are not added.
         */
        public final String buildMerchantUrl() {
            SdkSession sdk = SdkSession.INSTANCE;
            UrlConfig urlConfig = sdk.getUrlConfig();
            return (urlConfig.getForgotPasswordBase().length() > 0) ? withScheme(urlConfig.getForgotPasswordBase()) + urlConfig.getWebIndexPath() + "merchant_shop_code=" + sdk.getConfigValues().getConfigValue("game_code") + "&user_id=" + sdk.getPlayerId() + "&platform=" + DeviceUtils.Platform().getOsName() : "";
        }

        public final String withScheme(String str) {
            Intrinsics.checkNotNullParameter(str, "url");
            return (StringsKt.startsWith(str, "http:", false) || StringsKt.startsWith(str, "https:", false)) ? str : "https://" + str;
        }

        public final String buildTokenUrl() {
            SdkSession sdk = SdkSession.INSTANCE;
            UrlConfig urlConfig = sdk.getUrlConfig();
            if (!(urlConfig.getLegacyBase().length() > 0)) {
                return "";
            }
            // Without a current player the token is empty, but the address is still built.
            Player currentPlayer = sdk.getCurrentPlayer();
            String playerToken = currentPlayer == null ? null : currentPlayer.getPlayerToken();
            return withScheme(urlConfig.getLegacyBase()) + urlConfig.getRemoveAccountPath() + "player_token=" + (playerToken != null ? playerToken : "") + "&os=" + DeviceUtils.Platform().getOsName();
        }

        public final String buildAccountUrl() {
            SdkSession sdk = SdkSession.INSTANCE;
            UrlConfig urlConfig = sdk.getUrlConfig();
            if (!(urlConfig.getAccountBase().length() > 0)) {
                return "";
            }
            // player_id and player_token each fall back to an empty string when the session has no
            // current player.
            Player currentPlayer = sdk.getCurrentPlayer();
            String playerId = currentPlayer == null ? null : currentPlayer.getPlayerId();
            Player currentPlayer2 = sdk.getCurrentPlayer();
            String playerToken = currentPlayer2 == null ? null : currentPlayer2.getPlayerToken();
            return withScheme(urlConfig.getAccountBase()) + urlConfig.getUserCenterPath() + buildCommonParams() + buildLocaleParams() + "&player_id=" + (playerId != null ? playerId : "") + "&player_token=" + (playerToken != null ? playerToken : "");
        }

        /**
         * Same as getBannerUrl, but with the user licence value.
         */
        public final String getIconUrl() {
            AppConfig appSettings = SdkSession.INSTANCE.getAppSettings();
            LicenceConfig dynamicTerms = appSettings == null ? null : appSettings.getDynamicTerms();
            String userLicenceConfig = dynamicTerms != null ? dynamicTerms.getUserLicenceConfig() : null;
            return (userLicenceConfig == null || userLicenceConfig.length() == 0) ? "" : withScheme(userLicenceConfig);
        }

        /**
         * Used by openCustomerService. Besides the player id and token, it adds the server id and
         * the URL-encoded role name from the session's profile, each empty when missing.
         */
        public final String buildRoleUrl() {
            SdkSession sdk = SdkSession.INSTANCE;
            UrlConfig urlConfig = sdk.getUrlConfig();
            if (!(urlConfig.getCustomerSupportBase().length() > 0)) {
                return "";
            }
            Player currentPlayer = sdk.getCurrentPlayer();
            String playerId = currentPlayer == null ? null : currentPlayer.getPlayerId();
            Player currentPlayer2 = sdk.getCurrentPlayer();
            String playerToken = currentPlayer2 == null ? null : currentPlayer2.getPlayerToken();
            GameRole userProfile = sdk.getUserProfile();
            String serverId = userProfile == null ? null : userProfile.getServerID();
            GameRole userProfile2 = sdk.getUserProfile();
            String name = userProfile2 == null ? null : userProfile2.getName();
            return withScheme(urlConfig.getCustomerSupportBase()) + urlConfig.getCustomerSupportPath() + buildCommonParams() + buildLocaleParams() + "&player_id=" + (playerId != null ? playerId : "") + "&player_token=" + (playerToken != null ? playerToken : "") + "&server_id=" + (serverId != null ? serverId : "") + "&role_name=" + DeviceUtils.urlEncode(name != null ? name : "");
        }

        /**
         * The order id is appended as oid without encoding, e.g. abc123 gives an address ending in
         * oid=abc123.
         */
        public final String buildOrderUrl(String str) {
            Intrinsics.checkNotNullParameter(str, "orderId");
            SdkSession sdk = SdkSession.INSTANCE;
            UrlConfig urlConfig = sdk.getUrlConfig();
            return (urlConfig.getHelpBase().length() > 0) ? withScheme(urlConfig.getHelpBase()) + sdk.getUrlConfig().getPageRedirectPath() + "oid=" + str : "";
        }

        public final String buildBlockUrl(BlockType blockType, String str) {
            Intrinsics.checkNotNullParameter(blockType, "type");
            SdkSession sdk = SdkSession.INSTANCE;
            UrlConfig urlConfig = sdk.getUrlConfig();
            if (!(urlConfig.getCustomerSupportBase().length() > 0)) {
                return "";
            }
            // Falls back to the current player's token when none is given
            if (str == null || str.length() == 0) {
                Player currentPlayer = sdk.getCurrentPlayer();
                str = currentPlayer != null ? currentPlayer.getPlayerToken() : null;
                // A current player without a token also ends in an empty value.
                if (str == null) {
                    str = "";
                }
            }
            // For DEVICE_BLOCK and token t, the address ends in &type=1&player_token=t.
            return withScheme(urlConfig.getCustomerSupportBase()) + urlConfig.getFeedbackPath() + buildCommonParams() + buildLocaleParams() + "&type=" + blockType.getCode() + "&player_token=" + str;
        }
    }
}
