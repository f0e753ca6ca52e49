/*
 * Turns an IDFA settings JSON response into typed options. `valueAs` converts single JSON
 * primitives. The secondary constructor reads the nested "result" object and passes each string
 * through an enum's `fromValue`, which lowercases it and falls back to a default. Only `callMode`
 * and `timeType` are stored on the instance, and their private setters mean only the constructor
 * can change them.
 */
package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*
import java.util.Locale

/**
 * Converts this primitive element to [T]; booleans also accept "Y", "ON", "YES" and "TRUE"
 * (case-insensitive) as true and numbers other than 0 as true.
 */
internal inline fun <reified T> JsonElement.valueAs(): T? {
    // When booleanOrNull yields null, the numeric check runs before the string one: 0 gives false, 5 true,
    // "on" true, "no" false; anything else gives null.
    val converted: Any? = when (T::class) {
        // `jsonPrimitive` throws on a JSON object or array, so `valueAs` only suits primitive
        // values.
        Boolean::class -> this.jsonPrimitive.booleanOrNull ?: when {
            this.jsonPrimitive.intOrNull != null -> this.jsonPrimitive.int != 0
            // Any non-null string content resolves to true or false here, so this branch never
            // yields null; only JsonNull reaches the final null.
            this.jsonPrimitive.contentOrNull != null -> when (this.jsonPrimitive.content.uppercase(Locale.getDefault())) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
            else -> null
        }
        // The numeric branches parse the primitive's content and give null when it does not fit
        // the type.
        Int::class -> this.jsonPrimitive.intOrNull
        Long::class -> this.jsonPrimitive.longOrNull
        Double::class -> this.jsonPrimitive.doubleOrNull
        Float::class -> this.jsonPrimitive.floatOrNull
        else -> this.jsonPrimitive.contentOrNull
    }
    // The safe cast gives null when the converted value is not a T, such as a String produced by
    // the else branch for an unlisted T.
    return converted as? T
}

class IdfaSettings() {
    /**
     * Keeps UDP when "result" or "idfa_call_mode" is absent.
     */
    var callMode = CallMode.UDP
        private set
    var timeType = TimeType.AFTER_START
        private set

    enum class CallMode(val wireValue: String) {
        UDP("udp"), CP("cp");
        companion object {
            /**
             * Matching ignores case, so "CP" gives CP, while "tcp" or "" falls back to UDP.
             */
            fun fromValue(value: String): CallMode {
                return CallMode.values().find {
                    it.wireValue == value.lowercase(Locale.getDefault())
                } ?: UDP
            }
        }
    }

    enum class PopupType(val wireValue: String) {
        CUSTOMIZE("customize"), SYSTEM("system");

        companion object {
            fun fromValue(value: String): PopupType {
                return PopupType.values().find {
                    it.wireValue == value.lowercase(Locale.getDefault())
                } ?: SYSTEM
            }
        }
    }
    enum class TimeType(val wireValue: String) {
        AFTER_START("after_start"), AFTER_LOGIN("after_login");
        companion object {
            fun fromValue(value: String): TimeType {
                return TimeType.values().find {
                    it.wireValue == value.lowercase(Locale.getDefault())
                } ?: AFTER_START
            }
        }
    }

    constructor(idfaSettings: JsonElement) : this() {
        // Without a "result" key, `callMode` stays UDP and `timeType` stays AFTER_START;
        // `jsonObject` throws if the element is not an object.
        if (idfaSettings.jsonObject.containsKey("result")) {
            // The cast throws if the entry is not a JsonElement.
            val _preferences = idfaSettings.jsonObject["result"] as JsonElement

            var _callMode: String? = null
            if (_preferences.jsonObject.containsKey("idfa_call_mode")) {
                _callMode = (_preferences.jsonObject["idfa_call_mode"] as JsonElement).valueAs<String>()
            }
            // An absent key, or JSON null, becomes "" and so maps to UDP.
            callMode = CallMode.fromValue(_callMode ?: "")

            var _customizePopupType: String? = null
            if (_preferences.jsonObject.containsKey("idfa_popup_type")) {
                _customizePopupType = (_preferences.jsonObject["idfa_popup_type"] as JsonElement).valueAs<String>()
            } else {
                _customizePopupType = ""
            }
            val _popupType = PopupType.fromValue(_customizePopupType ?: "")

            var _timeType: String? = null
            if (_preferences.jsonObject.containsKey("idfa_time_type")) {
                _timeType = (_preferences.jsonObject["idfa_time_type"] as JsonElement).valueAs<String>()
            } else { _timeType = "" }
            // "AFTER_LOGIN" gives AFTER_LOGIN; any unmatched text gives AFTER_START.
            timeType = TimeType.fromValue(_timeType ?: "")
            var _timeDelay: Int? = null
            if (_preferences.jsonObject.containsKey("idfa_time")) {
                _timeDelay = (_preferences.jsonObject["idfa_time"] as JsonElement).valueAs<Int>()
            }

            if (_preferences.jsonObject.containsKey("idfa_customize_popup_image")) {
                val _customizePopupImage = _preferences.jsonObject["idfa_customize_popup_image"] as JsonElement
                // `PopupConfig` reads the optional background, allow-button and close-button
                // strings from this nested object.
                val _popupConfig = PopupConfig(_customizePopupImage)
            }
        }
    }
}
