/*
 * Holds a serializable config with an availability flag, an offline-notice value and age-based
 * user rules. It can be built with defaults, by the kotlinx serializer, or from a JsonElement
 * whose keys are each read leniently, with any missing key keeping its default. Age lookups then
 * go through findIdentifiedUserRule, and toString encodes the object back to JSON.
 */
package games.damo.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull

@Serializable
class ZenvaRioConfig {
    @SerialName("is_available")
    var isAvailable: Boolean = false
        private set

    @SerialName("force_offline_notice_before")
    var forceOfflineNoticeBefore: Int = 300
        private set

    @SerialName("no_identified_user_rule")
    private var noIdentifiedUserRule: UnIdentifiedUserRule? = null

    @SerialName("identified_user_rules")
    private var identifiedUserRules: MutableList<IdentifiedUserRule> = mutableListOf()

    constructor()

    /**
     * The element must be a JSON object, since jsonObject throws for arrays and primitives.
     */
    constructor(element: JsonElement) : this() {
        val availableValue: Boolean? = if ("is_available" in element.jsonObject) {
            val value = element.jsonObject["is_available"]!!.jsonPrimitive
            // Accepts JSON booleans, numbers (non-zero is true) and the strings Y, ON, YES and TRUE
            value.booleanOrNull ?: when {
                value.intOrNull != null -> value.int != 0
                value.contentOrNull != null -> when (value.content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
                else -> null
            }
        } else {
            null
        }
        isAvailable = availableValue ?: false
        val noticeBefore: Int? = if ("force_offline_notice_before" in element.jsonObject) {
            // A value such as 1.5 or a non-numeric string gives null here, so the default applies.
            element.jsonObject["force_offline_notice_before"]!!.jsonPrimitive.intOrNull
        } else {
            null
        }
        // When the key is missing or not an integer this constructor keeps 300, like the
        // no-argument constructor and the serializer default.
        forceOfflineNoticeBefore = noticeBefore ?: 300
        noIdentifiedUserRule = element.jsonObject["no_identified_user_rule"]?.let {
            UnIdentifiedUserRule(it)
        }
        // When the key is absent the list stays empty; when present, it is replaced in JSON order,
        // which sets which rule findIdentifiedUserRule matches first.
        if ("identified_user_rules" in element.jsonObject) {
            identifiedUserRules = element.jsonObject.getValue("identified_user_rules").jsonArray.map { IdentifiedUserRule(it) }.toMutableList()
        }
    }

    // Returns the first rule whose range [fromAge, toAge) contains the given age
    fun findIdentifiedUserRule(age: Int): IdentifiedUserRule? {
        identifiedUserRules.forEach { candidate ->
            if (age >= candidate.fromAge && age < candidate.toAge) {
                return candidate
            }
        }
        return null
    }

    override fun toString(): String {
        return JsonCodec.INSTANCE.json.encodeToString(serializer(), this)
    }

    companion object
}
