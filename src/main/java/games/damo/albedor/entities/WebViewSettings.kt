package games.damo.albedor.entities

import j.a.e0.f_2
import j.a.e0.j_2

/**
 * Reads [key] as [T]; null when the key is missing or the value is not a [T].
 * Boolean values also accept numbers (non-zero is true) and Y / ON / YES / TRUE.
 */
private inline fun <reified T> f_2.readValue(key: String): T? {
    if (!e(key)) return null
    val value = o()[key]!!
    // Dispatch is on the reified type, so an unlisted T such as String falls to the last branch.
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
    // A null result, or one that is not a T, gives null here instead of a cast exception.
    return result as? T
}

internal class WebViewSettings {

    constructor()

    constructor(element: f_2) : this() {
        // The values are parsed but not kept.
        if (element.e("webview_url")) {
            element.readValue<String>("webview_url")
        }
        if (element.e("freezing_days")) {
            element.readValue<Int>("freezing_days")
        }
    }
}
