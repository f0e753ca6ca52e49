package games.damo.albedor.entities

import j.a.e0.f_2
import j.a.e0.j_2

class AvailabilityRule(
    var id: String = "",
    var isAvailable: Boolean = false
) {
    constructor(element: f_2) : this() {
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
internal inline fun <reified T> f_2.value(key: String): T? {
    if (!e(key)) return null
    val entry = o()[key]!!
    val result: Any? = when (T::class) {
        // Numbers and strings are tried only when the first read gives null. A string outside the
        // listed words yields false, not null.
        Boolean::class -> j_2.a(entry) ?: when {
            j_2.g(entry) != null -> j_2.f(entry) != 0
            j_2.c(entry) != null -> when (j_2.b(entry).toUpperCase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
            else -> null
        }
        Int::class -> j_2.g(entry)
        Long::class -> j_2.h(entry)
        Double::class -> j_2.d(entry)
        Float::class -> j_2.e(entry)
        else -> j_2.c(entry)
    }
    // A value whose type is not T gives null here instead of a ClassCastException.
    return result as? T
}
