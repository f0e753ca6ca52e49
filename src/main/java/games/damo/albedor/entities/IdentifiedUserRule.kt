package games.damo.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * An anti-addiction rule for identified players, covering the ages from fromAge up to, but not
 * including, toAge.
 */
@Serializable
class IdentifiedUserRule(
    @SerialName("from_age")
    val fromAge: Int = 0,
    @SerialName("to_age")
    val toAge: Int = 0,
) {
    constructor(element: JsonElement) : this(element.value<Int>("from_age") ?: 0, element.value<Int>("to_age") ?: 0)
}
