/*
 * Holds the player, role and server ids of an order's payload and serializes to JSON. It can be
 * built leniently from a parsed JSON object, with absent keys becoming empty strings, and it
 * compares by player and role only.
 */
package games.damo.albedor.payment.entities

import games.damo.albedor.entities.JsonCodec
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.Serializable

@Serializable
class OrderPayLoad(
    var playerId: String,
    var roleId: String,
    var serverId: String = ""
) {
    /**
     * A missing key or a JSON null gives an empty string, but a non-object element or a nested
     * non-primitive value throws.
     */
    constructor(element: JsonElement) : this("", "") {
        playerId =
            (if (element.jsonObject.containsKey("playerId")) (
                element.jsonObject["playerId"]!!.jsonPrimitive.contentOrNull
            ) else null) as? String ?: ""
        roleId =
            (if (element.jsonObject.containsKey("roleId")) (
                element.jsonObject["roleId"]!!.jsonPrimitive.contentOrNull
            ) else null) as? String ?: ""
        serverId =
            (if (element.jsonObject.containsKey("serverId")) (
                element.jsonObject["serverId"]!!.jsonPrimitive.contentOrNull
            ) else null) as? String ?: ""
    }

    companion object {
        /**
         * A null input gives null rather than an all-empty payload.
         */
        fun fromElement(element: JsonObject?): OrderPayLoad? {
            element ?: return null
            return OrderPayLoad(element)
        }
    }

    // serverId is not part of the identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderPayLoad) return false

        return playerId == other.playerId &&
                roleId == other.roleId

    }

    /**
     * The hash uses only the two fields that equals compares, so equal payloads always share a
     * hash code in sets and maps.
     */
    override fun hashCode(): Int {
        return 31 * playerId.hashCode() +
                roleId.hashCode()
    }

    /**
     * Unlike equality, the JSON text includes serverId.
     */
    override fun toString(): String = JsonCodec.INSTANCE.json.encodeToString(OrderPayLoad.serializer(), this)
}
