/*
 * PayChannel can be built by kotlinx serialization, from a Store alone, or from a raw JsonElement
 * whose fields are read through getOrNull, with any missing field becoming an empty string.
 * Equality, hashing and toString use only the identifier.
 */
package games.damo.albedor.payment.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/**
 * 支付渠道
 * **/
@Serializable
data class PayChannel(
    @SerialName("channel_code")
    val identifier : Store,
    @SerialName("code")
    val code : String = "",
    @SerialName("channel_sub_code")
    val subCode : String = "",
    @SerialName("channel_name")
    val name : String = "",
    @SerialName("channel_sub_name")
    val subName : String = "",
    @SerialName("channel_type")
    private val type : String = "",
    @SerialName("channel_sdk_logo")
    val sdkLogo : String = ""
) {
    /**
     * Passes empty strings for code, subCode, name and subName, while type and sdkLogo keep their
     * declared defaults.
     */
    constructor(identifier: Store) : this(identifier, ""/*Empty*/, "", "", "")

    /**
     * Both identifier and code are read from the "channel_code" key, so an absent key gives
     * Store.parse("") and an empty code.
     */
    constructor(element: JsonElement) : this(
        identifier = Store.Companion.parse(element.getOrNull<String>("channel_code") ?: ""),
        code = element.getOrNull<String>("channel_code") ?: "",
        subCode = element.getOrNull<String>("channel_sub_code") ?: "",
        name = element.getOrNull<String>("channel_name") ?: "",
        subName = element.getOrNull<String>("channel_sub_name") ?: "",
        type = element.getOrNull<String>("channel_type") ?: "",
        sdkLogo = element.getOrNull<String>("channel_sdk_logo") ?: ""
    )

    /**
     * Channels with the same identifier are equal even when their names or sub-codes differ, which
     * matches hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is PayChannel -> this.identifier == other.identifier
            else -> false
        }
    }

    override fun hashCode(): Int {
        return this.identifier.hashCode()
    }

    fun code(): String = code

    /** The store this channel pays through. */
    fun store(): Store = identifier

    override fun toString(): String {
        return "PayChannel(identifier=$identifier)"
    }
}

/**
 * 读取 [key] 对应的值并转换为 [T]；不存在该键或类型不符时返回 null。
 * 布尔值也接受数字（非 0 为 true）以及 Y/ON/YES/TRUE 字符串。
 */
private inline fun <reified T : Any> JsonElement.getOrNull(key: String): T? {
    // jsonObject throws if the element is not a JSON object, and jsonPrimitive throws if the value
    // is an object or array.
    if (key !in this.jsonObject) return null
    val value = jsonObject[key]!!.jsonPrimitive
    val result: Any? = when (T::class) {
        // For example, "yes" is neither true nor false nor a number, so it is upper-cased to "YES"
        // and gives true, while 0 gives false.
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
    // The safe cast returns null when the converted value does not fit T. For types outside the
    // listed ones, only String succeeds.
    return result as? T
}
