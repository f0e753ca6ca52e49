/*
 * Parses the "result" object of a JSON configuration response into login-platform and feature
 * flags, sharing URLs, a batch size and nested config objects, and exposes them through read-only
 * properties. The private readValue extension pulls one typed primitive per key and turns missing
 * or mismatched values into null, which the constructor replaces with its own defaults through the
 * elvis operator. Every field is assigned only during construction; a few getters instead consult
 * SdkSession on each read, combining the stored flags with the current player or stored
 * preferences. The no-argument constructor keeps the field initializers, which differ from the
 * JSON defaults for several login flags.
 */
package games.damo.albedor.entities

import app.config.SdkSession
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*

/**
 * Reads the value stored under [key] as [T], or null when the key is missing or the value has another type.
 * For booleans, numbers count as true when non-zero and the strings "Y", "ON", "YES" and "TRUE" as true.
 */
private inline fun <reified T> JsonElement.readValue(key: String): T? {
    // The jsonObject accessor throws when the receiver is not a JSON object, and jsonPrimitive
    // throws when the value is an array or object, so only a missing key yields null without an
    // exception; an explicit JSON null passes through as a primitive.
    if (!jsonObject.containsKey(key)) return null
    val node = jsonObject[key]!!.jsonPrimitive
    // Dispatches on the reified class; any T not listed here, String included, takes the raw
    // content branch.
    val parsed: Any? = when (T::class) {
        Boolean::class -> node.booleanOrNull ?: when {
            // Content that parses as an Int decides by non-zero, so 2 or "2" gives true and 0
            // gives false; 1.5 is not an Int and falls to the string match below, where it gives
            // false.
            node.intOrNull != null -> node.int != 0
            // A JSON null yields null, so callers fall back to their own default instead of false.
            node.contentOrNull == null -> null
            else -> when (node.content.uppercase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
        }
        Int::class -> node.intOrNull
        Long::class -> node.longOrNull
        Double::class -> node.doubleOrNull
        Float::class -> node.floatOrNull
        else -> node.contentOrNull
    }
    // The safe cast yields null when the parsed value does not match T, for example when T is a
    // type outside the listed ones and the else branch produced a String.
    return parsed as? T
}

/**
 * Immutable to callers once built: login-platform flags start true and feature flags start false,
 * but the JSON constructor sets most of them to false whenever their key is absent.
 */
class AppConfig() : SerializationMarker() {
    private var ogButtonAllowed = true
    private var loginHistoryAllowed = true
    private var accountSwitchingAllowed = true
    private var mobileAllowed = true
    private var emailAllowed = true
    private var facebookAllowed = true
    private var appleAllowed = true
    private var lineAllowed = true
    private var vkAllowed = true
    private var twitterAllowed = true
    private var gamecenterAllowed = true
    private var googleAllowed = true
    var batchPostSize = 30
        private set
    private var vkSharingUrl: String = ""
    private var facebookSharingUrl: String = ""
    private var twitterSharingUrl: String = ""
    var trackingConfig: PingConfig = PingConfig()
        private set
    private var appsflyerAllowed = true
    var loginConfig: IdfaSettings = IdfaSettings()
        private set
    var zenvaRioConfig: ZenvaRioConfig = ZenvaRioConfig()
        private set
    var dynamicTerms: LicenceConfig = LicenceConfig()
        private set
    private var pageSetting: PersonalCenterConfig = PersonalCenterConfig()
    var loginPageLogo: String = ""
        private set
    private var forumAllowed = false
    private var plugAllowed = false
    private var forumOrPlugAllowed = false
    private var surveyAllowed = false
    private var supportAllowed = false
    private var chargeButtonAllowed = false
    private var admobAllowed = false
    private var securityCenterAllowed = false
    private var screenshotShareAllowed = false
    private var vkShareButtonAllowed = false
    private var facebookShareButtonAllowed = false
    private var twitterShareButtonAllowed = false
    private var instagramShareButtonAllowed = false
    private var anyShareButtonAllowed = false
    private var priorityToConfirmAllowed = false
    private var silenceLoginAllowed = false
    var recommendLoginMode: Platform? = null
        private set
    private var qooappAllowed = false

    /**
     * When "result" is absent every field keeps its initializer; when it is present, a missing
     * "google_allowed", for example, turns googleAllowed from true to false.
     */
    constructor(element: JsonElement) : this() {
        if (element.jsonObject.containsKey("result")) {
            val result = element.jsonObject["result"]!!

            // Some values are read without being kept.
            if (result.jsonObject.containsKey("code")) {
                result.readValue<String>("code")
            }
            if (result.jsonObject.containsKey("name")) {
                result.readValue<String>("name")
            }

            ogButtonAllowed = result.readValue<Boolean>("og_button_allowed") ?: false
            loginHistoryAllowed = result.readValue<Boolean>("login_history_allowed") ?: false
            accountSwitchingAllowed = result.readValue<Boolean>("account_switching_allowed") ?: false
            result.readValue<Boolean>("silent_game_center_login_allowed")

            mobileAllowed = result.readValue<Boolean>("mobile_allowed") ?: false
            emailAllowed = result.readValue<Boolean>("email_allowed") ?: false

            facebookAllowed = result.readValue<Boolean>("facebook_allowed") ?: false
            googleAllowed = result.readValue<Boolean>("google_allowed") ?: false
            appleAllowed = result.readValue<Boolean>("apple_allowed") ?: false
            lineAllowed = result.readValue<Boolean>("line_allowed") ?: false
            vkAllowed = result.readValue<Boolean>("vk_allowed") ?: false
            twitterAllowed = result.readValue<Boolean>("twitter_allowed") ?: false
            gamecenterAllowed = result.readValue<Boolean>("gamecenter_allowed") ?: false

            supportAllowed = result.readValue<Boolean>("support_allowed") ?: false
            chargeButtonAllowed = result.readValue<Boolean>("charge_button_allowed") ?: false

            forumAllowed = result.readValue<Boolean>("forum_allowed") ?: false
            plugAllowed = result.readValue<Boolean>("plug_allowed") ?: false
            // Computed once from the two flags above; nothing later in the class updates it.
            forumOrPlugAllowed = forumAllowed || plugAllowed

            result.readValue<Boolean>("security_code_allowed")

            admobAllowed = result.readValue<Boolean>("admob_allowed") ?: false
            result.readValue<Boolean>("qr_code_allowed")

            // share url

            if (result.jsonObject.containsKey("share_url_list")) {
                val shareUrlList = result.jsonObject["share_url_list"]!!
                vkSharingUrl = shareUrlList.readValue<String>("vk_sharing_url") ?: ""
                facebookSharingUrl = shareUrlList.readValue<String>("facebook_sharing_url") ?: ""
                twitterSharingUrl = shareUrlList.readValue<String>("twitter_sharing_url") ?: ""

                // Each share button flag is read only when its sharing URL is non-empty, so a
                // button with no URL stays false even if the response enables it.
                if ((facebookSharingUrl.isNotEmpty()) && result.jsonObject.containsKey("fb_share_button_allowed")) {
                    facebookShareButtonAllowed = result.readValue<Boolean>("fb_share_button_allowed") ?: false
                }
                if ((vkSharingUrl.isNotEmpty()) && result.jsonObject.containsKey("vk_share_button_allowed")) {
                    vkShareButtonAllowed = result.readValue<Boolean>("vk_share_button_allowed") ?: false
                }
                if ((twitterSharingUrl.isNotEmpty()) && result.jsonObject.containsKey("twitter_share_button_allowed")) {
                    twitterShareButtonAllowed = result.readValue<Boolean>("twitter_share_button_allowed") ?: false
                }
            }
            instagramShareButtonAllowed =
                result.readValue<Boolean>("instagram_share_button_allowed") ?: false
            // Because && binds tighter than ||, this is true when at least two of the VK, Facebook
            // and Twitter buttons are on: VK with Twitter gives true, Facebook alone gives false;
            // Instagram is not counted.
            anyShareButtonAllowed =
                (vkShareButtonAllowed && facebookShareButtonAllowed) || (vkShareButtonAllowed || facebookShareButtonAllowed) && twitterShareButtonAllowed

            securityCenterAllowed = result.readValue<Boolean>("security_center_allowed") ?: false

            // A missing or non-integer value gives 30, and any value below 2 is also reset to 30,
            // so 1 becomes 30 while 50 stays 50.
            batchPostSize = result.readValue<Int>("mdata_batch_post_size") ?: 30
            if (batchPostSize < 2) //too small
                batchPostSize = 30
            if (result.jsonObject.containsKey("network_detect_target")) {
                result.readValue<String>("network_detect_target")
            }

            result.readValue<Boolean>("enable_network_traceroute")

            surveyAllowed = result.readValue<Boolean>("is_survey_allowed") ?: false
            // Receives the whole result object and reads its own keys from it.
            trackingConfig = PingConfig(result)
            // Unlike the other flags, a missing key leaves AppsFlyer enabled.
            appsflyerAllowed = result.readValue<Boolean>("appsflyer_allowed") ?: true

            result.readValue<Boolean>("idfa_allowed")
            screenshotShareAllowed = result.readValue<Boolean>("screenshot_share_allowed") ?: false
            loginConfig = IdfaSettings(element)

            if (result.jsonObject.containsKey("priority_to_confirm_allowed")) {
                priorityToConfirmAllowed =
                    result.readValue<Boolean>("priority_to_confirm_allowed") ?: false
            }
            silenceLoginAllowed = result.readValue<Boolean>("silence_login_allowed") ?: false
            // Matches the platform labels exactly, with "mobile" also accepted for PHONE; any
            // other string, or a non-string value, leaves the mode null.
            if (result.jsonObject.containsKey("recommend_login_mode")) {
                val mode: String = result.readValue<String>("recommend_login_mode") ?: ""
                recommendLoginMode = when {
                    mode == Platform.EMAIL.label -> Platform.EMAIL
                    mode == Platform.PHONE.label || mode == "mobile" -> Platform.PHONE
                    else -> null
                }
            }

            // Each nested config replaces its default instance only when its key is present;
            // otherwise the empty default built at field declaration stays.
            if (result.jsonObject.containsKey("anti_addiction")) {
                zenvaRioConfig = ZenvaRioConfig(result.jsonObject["anti_addiction"]!!)
            }
            if (result.jsonObject.containsKey("dynamic_terms")) {
                dynamicTerms = LicenceConfig(result.jsonObject["dynamic_terms"]!!)

            }
            if (result.jsonObject.containsKey("page_setting")) {
                pageSetting = PersonalCenterConfig(result.jsonObject["page_setting"]!!)
            }

            if (result.jsonObject.containsKey("appsflyer_wait_for_idfa_time")) {
                result.readValue<Int>("appsflyer_wait_for_idfa_time")
            }

            if (result.jsonObject.containsKey("admob_revenue_report_step")) {
                result.readValue<Float>("admob_revenue_report_step")
            }

            loginPageLogo = result.readValue<String>("login_page_logo") ?: ""
            if (result.jsonObject.containsKey("deregister")) {
                WebViewSettings(result.jsonObject["deregister"]!!)
            }

            // qooapp_allowed is honoured only when the session's store code is exactly "qooapp";
            // any other store leaves the flag false.
            val storeCode = SdkSession.INSTANCE.configValues.getConfigValue("store_code")
            if (storeCode.isNotEmpty()) {
                if (storeCode == "qooapp") {
                    qooappAllowed = result.readValue<Boolean>("qooapp_allowed") ?: false
                }

            }

        }
    }

    val isScreenshotShareAllowed: Boolean
        get() = screenshotShareAllowed

    /**
     * Evaluated on every read, so it follows the current player: with no player, or a player
     * without a platform, it is false, and it is true only when the security center is enabled and
     * the player signed in by email or phone.
     */
    val isSecurityCenterLoginUsable: Boolean
        get() {
            val player = SdkSession.INSTANCE.currentPlayer
            if (player != null) {
                val platform = player.platform
                return if (platform != null) {
                    securityCenterAllowed && (platform === Platform.EMAIL || platform === Platform.PHONE)
                } else {
                    false
                }
            }
            return false
        }

    val isAnyShareButtonAllowed: Boolean
        get() = anyShareButtonAllowed

    val facebookSharingUrl_: String
        get() = facebookSharingUrl

    val twitterSharingUrl_: String
        get() = twitterSharingUrl

    val vkSharingUrl_: String
        get() = vkSharingUrl

    /**
     * Read from the session preferences on every access, so storing an acceptance or a token
     * changes the result without rebuilding this config.
     */
    val isPriorityAcceptRequired: Boolean
        get() {
            val session = SdkSession.INSTANCE
            val userAccepted = session.preferences.getStoredValue("priority-accept-policy") == "true"
            // Confirmation is required only when the feature is on, the stored preference is not
            // exactly "true" (so "TRUE" does not count), and no "token_data" is stored.
            return (priorityToConfirmAllowed && !userAccepted && session.preferences.getStoredValue("token_data").isEmpty())
        }

    val isSilenceLoginAllowed: Boolean
        get() = silenceLoginAllowed

    val isSupportAllowed: Boolean
        get() = supportAllowed

    val isTwitterAllowed: Boolean
        get() = twitterAllowed

    val isVkAllowed: Boolean
        get() = vkAllowed

    /**
     * Reflects the parsed page setting, or the default PersonalCenterConfig when "page_setting"
     * was absent.
     */
    val isPageSettingEnabled: Boolean
        get() = pageSetting.customStyleAllowed

    val isFacebookShareButtonAllowed: Boolean
        get() = facebookShareButtonAllowed

    val isInstagramShareButtonAllowed: Boolean
        get() = instagramShareButtonAllowed

    val isTwitterShareButtonAllowed: Boolean
        get() = twitterShareButtonAllowed

    val isVkShareButtonAllowed: Boolean
        get() = vkShareButtonAllowed

    val isSurveyAllowed: Boolean
        get() = surveyAllowed

    val isAccountSwitchingAllowed: Boolean
        get() = accountSwitchingAllowed

    val isAdmobAllowed: Boolean
        get() = admobAllowed

    val isAppleAllowed: Boolean
        get() = appleAllowed

    val isAppsflyerAllowed: Boolean
        get() = appsflyerAllowed

    val isChargeButtonAllowed: Boolean
        get() = chargeButtonAllowed

    val isEmailAllowed: Boolean
        get() = emailAllowed

    val isFacebookAllowed: Boolean
        get() = facebookAllowed

    val isForumOrPlugAllowed: Boolean
        get() = forumOrPlugAllowed

    val pageSettingText: String
        get() = pageSetting.background

    /**
     * Builds a new GameThemeStyles on each read from the page setting's styles.
     */
    val pageSettingItems: GameThemeStyles
        get() = GameThemeStyles(pageSetting.pageStyles)

    val isGamecenterAllowed: Boolean
        get() = gamecenterAllowed

    val isGoogleAllowed: Boolean
        get() = googleAllowed

    val isForumAllowed: Boolean
        get() = forumAllowed

    val isLineAllowed: Boolean
        get() = lineAllowed

    val isLoginHistoryAllowed: Boolean
        get() = loginHistoryAllowed

    val isMobileAllowed: Boolean
        get() = mobileAllowed

    val isOgButtonAllowed: Boolean
        get() = ogButtonAllowed
    val isPlugAllowed: Boolean
        get() = plugAllowed

    val isQooappAllowed: Boolean
        get() = qooappAllowed

}
