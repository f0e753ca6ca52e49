/*
 * Parses five licence URL strings from a JSON object and returns each one rewritten with the
 * session's current game language and passed through SdkUrls.withScheme. The JSON constructor
 * fills the fields through readValue, and any missing or non-string entry becomes an empty string.
 * Getters rebuild the URL on every call, so the result follows later language changes. toJson goes
 * through the getters, and an empty field stays empty without touching SdkSession or SdkUrls.
 */
package games.damo.albedor.entities

import app.zenvario.SdkUrls
import app.config.SdkSession
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*

/**
 * Reads [key] as [T]; null when the key is missing or the value is not a [T].
 * Boolean values also accept numbers (non-zero is true) and Y / ON / YES / TRUE.
 */
private inline fun <reified T> JsonElement.readValue(key: String): T? {
    if (!jsonObject.containsKey(key)) return null
    // jsonPrimitive throws if the value is a JSON object or array, so only primitives (including
    // JSON null) get past this step.
    val value = jsonObject[key]!!.jsonPrimitive
    // The branch is chosen by the reified type, and String falls to contentOrNull, which gives
    // null for JSON null.
    val result: Any? = when (T::class) {
        Boolean::class -> value.booleanOrNull ?: when {
            // Numeric fallback: 2 gives true and 0 gives false.
            value.intOrNull != null -> value.int != 0
            value.contentOrNull != null -> when (value.content.uppercase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
            else -> null
        }
        Int::class -> value.intOrNull
        Long::class -> value.longOrNull
        Double::class -> value.doubleOrNull
        Float::class -> value.floatOrNull
        else -> value.contentOrNull
    }
    // The safe cast returns null instead of throwing when the branch result is not a T.
    return result as? T
}

class LicenceConfig {
    private var licenceControlConfig: String = ""
    private var secureLicenceConfig: String = ""
    private var userLicenceConfig: String = ""
    private var deregisterLicenceConfig: String = ""
    private var subscriptionLicenceConfig: String = ""

    constructor()
    constructor(element: JsonElement) : this() {
        // A missing key, a JSON null or a non-string primitive all leave the field empty.
        this.licenceControlConfig = element.readValue<String>("licence_control_config") ?: ""
        this.secureLicenceConfig = element.readValue<String>("secure_licence_config") ?: ""
        this.userLicenceConfig = element.readValue<String>("user_licence_config") ?: ""
        this.deregisterLicenceConfig = element.readValue<String>("deregister_licence_config") ?: ""
        this.subscriptionLicenceConfig = element.readValue<String>("subscription_licence_config") ?: ""
    }

    private fun appendGameLang(source: String): String {
        if (source.isEmpty().not()) {
            // Needs SdkSession.INSTANCE whenever a getter sees a non-empty config.
            val replacement = "game_lang=${SdkSession.INSTANCE.getLanguage().code}"
            // Replaces only the game_lang value, so later parameters stay: "a?game_lang=en&x=1"
            // becomes "a?game_lang=" plus the current code, then "&x=1".
            val urlRegex = Regex("(?<=[?&])game_lang=[^&#]*")
            // Without an existing game_lang parameter, "a" becomes "a?game_lang=" plus the code,
            // and "a?x=1" becomes "a?x=1&game_lang=" plus the code.
            return if (urlRegex.containsMatchIn(source)) {
                urlRegex.replace(source, replacement)
            } else {
                // Appended with "&" when the source already holds a query, otherwise with "?".
                source + (if ('?' in source) "&" else "?") + replacement
            }
        }
        // An empty source skips the SdkSession lookup.
        return ""
    }

    fun toJson(): String {
        // Each value is the rewritten URL from its getter, placed between quotes exactly as
        // returned.
        return "{\"licence_control_config\":\"${getLicenceControlConfig()}\",\"secure_licence_config\":\"${getSecureLicenceConfig()}\",\"user_licence_config\":\"${getUserLicenceConfig()}\",\"deregister_licence_config\":\"${getDeregisterLicenceConfig()}\",\"subscription_licence_config\":\"${getSubscriptionLicenceConfig()}\"}"
    }

    fun getLicenceControlConfig(): String =
        licenceControlConfig.let {
            // A non-empty field is first given game_lang and then passed to withScheme, and that
            // order is repeated on every call.
            return if (!it.isNullOrEmpty()) {
                SdkUrls.shared.withScheme(appendGameLang(licenceControlConfig))
            } else {
                it
            }
        }

    fun getSecureLicenceConfig(): String =
        secureLicenceConfig.let {
            return if (!it.isNullOrEmpty()) {
                SdkUrls.shared.withScheme(appendGameLang(secureLicenceConfig))
            } else {
                it
            }
        }

    fun getUserLicenceConfig(): String =
        userLicenceConfig.let {
            return if (!it.isNullOrEmpty()) {
                SdkUrls.shared.withScheme(appendGameLang(userLicenceConfig))
            } else {
                it
            }
        }

    fun getDeregisterLicenceConfig(): String =
        deregisterLicenceConfig.let {
            return if (!it.isNullOrEmpty()) {
                SdkUrls.shared.withScheme(appendGameLang(deregisterLicenceConfig))
            } else {
                it
            }
        }

    fun getSubscriptionLicenceConfig(): String =
        subscriptionLicenceConfig.let {
            return if (!it.isNullOrEmpty()) {
                SdkUrls.shared.withScheme(appendGameLang(subscriptionLicenceConfig))
            } else {
                it
            }
        }

}
