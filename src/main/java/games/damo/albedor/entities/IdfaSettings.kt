package games.damo.albedor.entities

import j.a.e0.f_2
import j.a.e0.j_2
import java.util.Locale

/**
 * Converts this primitive element to [T]; booleans also accept "Y", "ON", "YES" and "TRUE"
 * (case-insensitive) as true and numbers other than 0 as true.
 */
internal inline fun <reified T> f_2.valueAs(): T? {
    // When j_2.a yields null, the numeric check runs before the string one: 0 gives false, 5 true,
    // "on" true, "no" false; anything else gives null.
    val converted: Any? = when (T::class) {
        Boolean::class -> j_2.a(this) ?: when {
            j_2.g(this) != null -> j_2.f(this) != 0
            j_2.c(this) != null -> when (j_2.b(this).uppercase(Locale.getDefault())) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
            else -> null
        }
        Int::class -> j_2.g(this)
        Long::class -> j_2.h(this)
        Double::class -> j_2.d(this)
        Float::class -> j_2.e(this)
        else -> j_2.c(this)
    }
    // A converted value of the wrong type yields null rather than throwing.
    return converted as? T
}

class IdfaSettings() {
    var callMode = CallMode.UDP
        private set
    var timeType = TimeType.AFTER_START
        private set

    enum class CallMode(val wireValue: String) {
        UDP("udp"), CP("cp");
        companion object {
            /**
             * Matching ignores case, and unknown or empty values fall back to UDP: "CP" gives CP,
             * "" gives UDP.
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
            /**
             * Unknown or empty values fall back to SYSTEM.
             */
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
            /**
             * Unknown or empty values fall back to AFTER_START.
             */
            fun fromValue(value: String): TimeType {
                return TimeType.values().find {
                    it.wireValue == value.lowercase(Locale.getDefault())
                } ?: AFTER_START
            }
        }
    }

    constructor(idfaSettings: f_2) : this() {
        // Without "result", both properties keep their defaults, UDP and AFTER_START.
        if (idfaSettings.e("result")) {
            // The cast throws if the entry is not an f_2.
            val _preferences = idfaSettings.o()["result"] as f_2

            var _callMode: String? = null
            if (_preferences.e("idfa_call_mode")) {
                _callMode = (_preferences.o()["idfa_call_mode"] as f_2).valueAs<String>()
            }
            // A missing key becomes "", so the UDP default applies.
            callMode = CallMode.fromValue(_callMode ?: "")

            var _customizePopupType: String? = null
            if (_preferences.e("idfa_popup_type")) {
                _customizePopupType = (_preferences.o()["idfa_popup_type"] as f_2).valueAs<String>()
            } else {
                _customizePopupType = ""
            }
            val _popupType = PopupType.fromValue(_customizePopupType ?: "")

            var _timeType: String? = null
            if (_preferences.e("idfa_time_type")) {
                _timeType = (_preferences.o()["idfa_time_type"] as f_2).valueAs<String>()
            } else { _timeType = "" }
            timeType = TimeType.fromValue(_timeType ?: "")
            var _timeDelay: Int? = null
            if (_preferences.e("idfa_time")) {
                _timeDelay = (_preferences.o()["idfa_time"] as f_2).valueAs<Int>()
            }

            if (_preferences.e("idfa_customize_popup_image")) {
                val _customizePopupImage = _preferences.o()["idfa_customize_popup_image"] as f_2
                val _popupConfig = PopupConfig(_customizePopupImage)
            }
        }
    }
}
