package games.damo.albedor.entities

import app.zenvario.SdkUrls
import app.config.SdkSession
import j.a.e0.f_2
import j.a.e0.j_2

/**
 * Reads [key] as [T]; null when the key is missing or the value is not a [T].
 * Boolean values also accept numbers (non-zero is true) and Y / ON / YES / TRUE.
 */
private inline fun <reified T> f_2.readValue(key: String): T? {
    if (!e(key)) return null
    val value = o()[key]!!
    val result: Any? = when (T::class) {
        Boolean::class -> j_2.a(value) ?: when {
            j_2.g(value) != null -> j_2.f(value) != 0
            j_2.c(value) != null -> when (j_2.b(value).toUpperCase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
            else -> null
        }
        Int::class -> j_2.g(value)
        Long::class -> j_2.h(value)
        Double::class -> j_2.d(value)
        Float::class -> j_2.e(value)
        else -> j_2.c(value)
    }
    return result as? T
}

class LicenceConfig {
    /**
     * Raw values as read from the element; language and formatting are added only by the getters,
     * on each call.
     */
    private var licenceControlConfig: String = ""
    private var secureLicenceConfig: String = ""
    private var userLicenceConfig: String = ""
    private var deregisterLicenceConfig: String = ""
    private var subscriptionLicenceConfig: String = ""

    constructor()
    constructor(element: f_2) : this() {
        // A missing key or a non-string value leaves the field empty, and the getters then return
        // it unchanged.
        this.licenceControlConfig = element.readValue<String>("licence_control_config") ?: ""
        this.secureLicenceConfig = element.readValue<String>("secure_licence_config") ?: ""
        this.userLicenceConfig = element.readValue<String>("user_licence_config") ?: ""
        this.deregisterLicenceConfig = element.readValue<String>("deregister_licence_config") ?: ""
        this.subscriptionLicenceConfig = element.readValue<String>("subscription_licence_config") ?: ""
    }

    private fun appendGameLang(source: String): String {
        if (source.isEmpty().not()) {
            // Needs SdkSession.instance whenever a getter sees a non-empty config.
            val replacement = "?game_lang=${SdkSession.instance.getLanguage().code}"
            // Matches from "?game_lang=" to the end of the line, so later parameters are dropped:
            // "a?game_lang=en&x=1" becomes "a?game_lang=" plus the current code.
            val urlRegex = Regex("\\?game_lang=\\s*.*")
            return if (urlRegex.containsMatchIn(source)) {
                urlRegex.replace(source, replacement)
            } else {
                // Appended with "?" whatever query the source already holds.
                source + replacement
            }
        }
        return ""
    }

    fun toJson(): String {
        // Each value comes through its getter, so the output carries the current language, or ""
        // for an empty config.
        return "{\"licence_control_config\":\"${getLicenceControlConfig()}\",\"secure_licence_config\":\"${getSecureLicenceConfig()}\",\"user_licence_config\":\"${getUserLicenceConfig()}\",\"deregister_licence_config\":\"${getDeregisterLicenceConfig()}\",\"subscription_licence_config\":\"${getSubscriptionLicenceConfig()}\"}"
    }

    fun getLicenceControlConfig(): String =
        licenceControlConfig.let {
            return if (!it.isNullOrEmpty()) {
                // The language is read anew on each call, so changing it later changes this
                // result.
                SdkUrls.shared.format(appendGameLang(licenceControlConfig))
            } else {
                it
            }
        }

    fun getSecureLicenceConfig(): String =
        secureLicenceConfig.let {
            return if (!it.isNullOrEmpty()) {
                SdkUrls.shared.format(appendGameLang(secureLicenceConfig))
            } else {
                it
            }
        }

    fun getUserLicenceConfig(): String =
        userLicenceConfig.let {
            return if (!it.isNullOrEmpty()) {
                SdkUrls.shared.format(appendGameLang(userLicenceConfig))
            } else {
                it
            }
        }

    fun getDeregisterLicenceConfig(): String =
        deregisterLicenceConfig.let {
            return if (!it.isNullOrEmpty()) {
                SdkUrls.shared.format(appendGameLang(deregisterLicenceConfig))
            } else {
                it
            }
        }

    fun getSubscriptionLicenceConfig(): String =
        subscriptionLicenceConfig.let {
            return if (!it.isNullOrEmpty()) {
                SdkUrls.shared.format(appendGameLang(subscriptionLicenceConfig))
            } else {
                it
            }
        }

}
