package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*

/**
 * Reads [key] as [T]; null when the key is missing or the value is not a [T].
 * Boolean values also accept numbers (non-zero is true) and Y / ON / YES / TRUE.
 */
private inline fun <reified T> JsonElement.readValue(key: String): T? {
    if (!jsonObject.containsKey(key)) return null
    val value = jsonObject[key]!!.jsonPrimitive
    // Dispatch is on the reified type, so an unlisted T such as String falls to the last branch.
    val result: Any? = when (T::class) {
        Boolean::class -> value.booleanOrNull ?: when {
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
    // A null result, or one that is not a T, gives null here instead of a cast exception.
    return result as? T
}

internal class WebViewSettings {

    constructor()

    constructor(element: JsonElement) : this() {
        // The values are parsed but not kept.
        if (element.jsonObject.containsKey("webview_url")) {
            element.readValue<String>("webview_url")
        }
        if (element.jsonObject.containsKey("freezing_days")) {
            element.readValue<Int>("freezing_days")
        }
    }
}
