/*
 * Models an anti-addiction status record, either decoded by kotlinx serialization or built from a
 * JSON tree by the secondary constructor. That constructor reads each field from a nested
 * "anti_addiction" object through the lenient valueOrNull lookup. When the object is absent, every
 * field keeps its initializer default. toString re-encodes the instance through the shared
 * JsonCodec instance.
 */
package games.damo.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.*

@Serializable
class ZenvaRio() {

    @SerialName("identify_id")
    var identifyId: String = ""
        private set

    @SerialName("launch_time")
    var launchTime: String = ""
        private set

    @SerialName("age")
    var age: Int = 0
        private set

    @SerialName("is_social_identified")
    var isSocialIdentified: Boolean = true
        private set

    @SerialName("left_active_time_duration")
    var leftActiveTimeDuration: Int = Int.MAX_VALUE

    @SerialName("client_active_spent_time")
    var clientActiveSpentTime: Int = 0

    @SerialName("restriction_rule_type")
    var restrictionRuleType: GameTimeRestriction = GameTimeRestriction.FORBIDDEN_GAME_TIME
        private set

    // jsonObject throws if the element is not a JSON object. Any key that is missing or unreadable
    // falls back to the same default as its property initializer, except launchTime.
    constructor(element: JsonElement) : this() {
        if ("anti_addiction" in element.jsonObject) {
            val it = element.jsonObject["anti_addiction"]!!

            identifyId = it.valueOrNull<String>("identify_id") ?: ""

            isSocialIdentified = it.valueOrNull<Boolean>("is_social_identified") ?: true

            // A missing launch time is read as "0"
            launchTime = it.valueOrNull<String>("launch_time") ?: "0"

            age = it.valueOrNull<Int>("age") ?: 0

            leftActiveTimeDuration = it.valueOrNull<Int>("left_active_time_duration") ?: Int.MAX_VALUE

            clientActiveSpentTime = it.valueOrNull<Int>("client_active_spent_time") ?: 0

            // The Companion field, not the nested class of that name.
            val restrictions: GameTimeRestriction.Companion = GameTimeRestriction.Companion
            restrictionRuleType = restrictions.fromValue(it.valueOrNull<String>("restriction_rule_type") ?: "")
        }
    }

    override fun toString(): String {
        return JsonCodec.INSTANCE.json.encodeToString(serializer(), this)
    }
}

/**
 * Reads the value stored under [key] as [T], or null when the key is absent or holds another type.
 * Booleans also accept numbers (non-zero is true) and the strings Y, ON, YES and TRUE.
 */
private inline fun <reified T> JsonElement.valueOrNull(key: String): T? {
    if (key !in this.jsonObject) return null
    // jsonPrimitive throws when the key holds an object or array, so nested values raise an error
    // rather than yielding null.
    val value = jsonObject[key]!!.jsonPrimitive
    // The reified type chooses the parser. For Boolean, 2 gives true and "no" gives false. For
    // Int, "abc" gives null because intOrNull fails, and the final as? T cast also yields null.
    return when (T::class) {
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
    } as? T
}
