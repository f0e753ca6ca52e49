/*
 * Models a player's game role that kotlinx.serialization writes to JSON under snake_case keys, and
 * that can also be built leniently from a raw JsonElement. That constructor reads each field
 * through getOrNull, so an absent or mistyped value leaves an empty or zero default. ServerType
 * maps platform text to an enum, and copyFrom overwrites all ten fields from another role.
 */
package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class GameRole(@SerialName("role_id") open var roleID: String, @SerialName("server_id") open var serverID: String) {
    @SerialName("name")
    open var name: String = ""
    @SerialName("level")
    open var level: Int = 0
    @SerialName("vip_level")
    open var vipLevel: Int = 0
    @SerialName("coins")
    open var coins: Int = 0
    @SerialName("server_name")
    var serverName: String = ""
    @SerialName("server_type")
    var serverType: ServerType = ServerType.UNSET
    @SerialName("server_platform")
    var serverPlatform: String = ""
    @SerialName("avatar")
    var avatar: String = ""

    /**
     * Neither serverType nor serverPlatform is read here, so they stay UNSET and empty;
     * {"level":"x"} gives level 0 because "x" is not an int.
     */
    constructor(ele: JsonElement) : this("", "") {
        roleID = ele.getOrNull<String>("role_id") ?: ""
        name = ele.getOrNull<String>("name") ?: ""
        serverID = ele.getOrNull<String>("server_id") ?: ""
        serverName = ele.getOrNull<String>("server_name") ?: ""
        level = ele.getOrNull<Int>("level") ?: 0
        vipLevel = ele.getOrNull<Int>("vip_level") ?: 0
        coins = ele.getOrNull<Int>("coins") ?: 0
        avatar = ele.getOrNull<String>("avatar") ?: ""
    }

    @Serializable
    enum class ServerType(val platform: String) {
        ALL("all"),
        IOS("ios"),
        ANDROID("android"),
        UNSET("");


        companion object {

            /**
             * Case is ignored by lowercasing with Locale.ROOT, so "Android" gives ANDROID, while
             * empty or unmatched text gives UNSET.
             */
            fun fromPlatform(platform: String): ServerType {
                if (platform.isEmpty())
                    return UNSET
                else
                    for (t in ServerType.entries) {
                        if (t.platform == platform.lowercase(Locale.ROOT))
                            return t
                    }
                return UNSET
            }

        }

    }

    fun copyFrom(gameRole: GameRole) {
        name = gameRole.name
        serverName = gameRole.serverName
        serverID = gameRole.serverID
        serverType = gameRole.serverType
        // Taken from the copied serverType, not the source's serverPlatform, so IOS gives "ios".
        serverPlatform = gameRole.serverType.platform
        avatar = gameRole.avatar
        roleID = gameRole.roleID
        level = gameRole.level
        vipLevel = gameRole.vipLevel
        coins = gameRole.coins
    }

    companion object

    fun toJsonString(): String {
        return JsonCodec.INSTANCE.json.encodeToString(serializer(), this)
    }

    /**
     * Gives the same JSON text as toJsonString.
     */
    override fun toString(): String {
        return JsonCodec.INSTANCE.json.encodeToString(serializer(), this)
    }

}

// Reads the value under the key as the requested type; null when the key is absent or the value has another type.
private inline fun <reified T> JsonElement.getOrNull(key: String): T? {
    // Reading jsonObject throws when the receiver is not a JSON object.
    if (!jsonObject.containsKey(key))
        return null
    // An object or array value throws here instead of giving null.
    val element = jsonObject[key]!!.jsonPrimitive
    val value: Any? = when (T::class) {
        // Booleans may also come as numbers (non-zero is true) or as Y/ON/YES/TRUE text
        Boolean::class -> element.booleanOrNull ?: when {
            // Numeric content counts whether quoted or not, so "0" is false and "5" is true.
            element.intOrNull != null -> element.int != 0
            element.contentOrNull != null -> when (element.content.uppercase(Locale.getDefault())) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
            else -> null
        }
        Int::class -> element.intOrNull
        Long::class -> element.longOrNull
        Double::class -> element.doubleOrNull
        Float::class -> element.floatOrNull
        else -> element.contentOrNull
    }
    // Types without a branch get the content string, so a mismatched cast yields null.
    return value as? T
}
