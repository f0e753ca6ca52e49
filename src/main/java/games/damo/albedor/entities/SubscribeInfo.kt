/*
 * Holds a subscription record of a device token, a report-success flag, and the SDK version,
 * client version and language read from the session when built directly. toString writes it as
 * JSON, the JsonElement constructor reads it back with missing keys becoming empty text or false,
 * and matches compares all five fields.
 */
package games.damo.albedor.entities

import app.config.SdkSession
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.*

@Serializable
class SubscribeInfo(
    @SerialName("device_token")
    var deviceToken: String,
    @SerialName("is_report_success")
    var reportSuccess: Boolean = false
) {
    @SerialName("sdk_version")
    private var sdkVersion = SDK_VERSION

    @SerialName("client_version")
    private var clientVersion = SdkSession.INSTANCE.prepareClient().clientVersion

    @SerialName("language")
    private var language = SdkSession.INSTANCE.language.code

    // The primary constructor runs first, so the session values are read and then replaced; a
    // missing sdk_version becomes empty rather than the constant.
    constructor(element: JsonElement) : this(element.valueOrNull<String>("device_token") ?: "") {
        deviceToken = element.valueOrNull<String>("device_token") ?: ""
        sdkVersion = element.valueOrNull<String>("sdk_version") ?: ""
        clientVersion = element.valueOrNull<String>("client_version") ?: ""
        language = element.valueOrNull<String>("language") ?: ""
        reportSuccess = element.valueOrNull<Boolean>("is_report_success") ?: false
    }

    override fun toString(): String {
        return JsonCodec.INSTANCE.json.encodeToString(serializer(), this)
    }

    // Every field must be equal, so a record saved under another version or language fails even
    // with the same token.
    fun matches(info: SubscribeInfo): Boolean {
        return deviceToken == info.deviceToken && language == info.language && info.sdkVersion == sdkVersion && info.clientVersion == clientVersion && reportSuccess == info.reportSuccess
    }

    companion object {
        private const val SDK_VERSION = "7.13.4"

        // Reads the value under the key as T; a boolean may also be given as a number or as Y/ON/YES/TRUE text.
        private inline fun <reified T : Any> JsonElement.valueOrNull(key: String): T? {
            // A missing key yields null so the caller's fallback applies.
            if (!jsonObject.containsKey(key)) return null
            val value = jsonObject[key]!!.jsonPrimitive
            val result: Any? = when (T::class) {
                Boolean::class -> value.booleanOrNull ?: when {
                    // The number check also reads numeric text, so "1" gives true and "0" gives
                    // false.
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
            // A safe cast turns any result not of type T into null.
            return result as? T
        }
    }
}
