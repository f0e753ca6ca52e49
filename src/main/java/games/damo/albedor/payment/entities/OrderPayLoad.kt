package games.damo.albedor.payment.entities

import games.damo.albedor.entities.JsonCodec
import j.a.e0.f_2
import j.a.e0.j_2
import j.a.e0.t
import kotlinx.serialization.Serializable

@Serializable
class OrderPayLoad(
    var playerId: String,
    var roleId: String,
    var serverId: String = ""
) {
    /**
     * An absent field, or one that doesn't convert to a String, becomes an empty string.
     */
    constructor(element: f_2) : this("", "") {
        playerId =
            (if (element.e("playerId")) j_2.c(
                element.o()["playerId"]!!
            ) else null) as? String ?: ""
        roleId =
            (if (element.e("roleId")) j_2.c(
                element.o()["roleId"]!!
            ) else null) as? String ?: ""
        serverId =
            (if (element.e("serverId")) j_2.c(
                element.o()["serverId"]!!
            ) else null) as? String ?: ""
    }

    companion object {
        fun fromElement(element: t?): OrderPayLoad? {
            // A null element gives null, not an empty payload.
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
     * Hashes only the fields equals compares; playerId "a" and roleId "b" give 31*97+98 = 3105.
     */
    override fun hashCode(): Int {
        return 31 * playerId.hashCode() +
                roleId.hashCode()
    }

    override fun toString(): String = JsonCodec.json.d(OrderPayLoad.serializer(), this)
}
