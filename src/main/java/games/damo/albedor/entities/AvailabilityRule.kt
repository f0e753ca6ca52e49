package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*

class AvailabilityRule(
    var id: String = "",
    var isAvailable: Boolean = false
) {
    constructor(element: JsonElement) : this() {
        element.run {
            id = value<String>("id") ?: ""
            isAvailable = value<Boolean>("is_available") ?: false
        }
    }
}

/**
 * Reads the entry [key] as [T], or null when it is absent or of another type.
 * Booleans also accept non-zero numbers and "Y", "ON", "YES" or "TRUE" in any case.
 */
internal inline fun <reified T> JsonElement.value(key: String): T? {
    if (!jsonObject.containsKey(key)) return null
    val entry = jsonObject[key]!!.jsonPrimitive
    val result: Any? = when (T::class) {
        // Numbers and strings are tried only when the first read gives null. A string outside the
        // listed words yields false, not null.
        Boolean::class -> entry.booleanOrNull ?: when {
            entry.intOrNull != null -> entry.int != 0
            entry.contentOrNull != null -> when (entry.content.uppercase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
            else -> null
        }
        Int::class -> entry.intOrNull
        Long::class -> entry.longOrNull
        Double::class -> entry.doubleOrNull
        Float::class -> entry.floatOrNull
        else -> entry.contentOrNull
    }
    // A value whose type is not T gives null here instead of a ClassCastException.
    return result as? T
}
