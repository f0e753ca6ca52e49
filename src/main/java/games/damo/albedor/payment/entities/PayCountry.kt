package games.damo.albedor.payment.entities

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The country a payment package is sold in. Two countries with the same code are equal.
 */
@Serializable
data class PayCountry(val code: String) {
    /** Reads the "country" of a package; a package without one gets "". */
    constructor(element: JsonElement) : this(
        ((element as? JsonObject)?.get("country") as? JsonPrimitive)?.contentOrNull ?: ""
    )
}
